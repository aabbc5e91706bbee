/*
 * Turns a successful password-set action's process into a ShowNextStep effect for the business
 * logic.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowNextStepEffectLambda(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action
) {

    suspend operator fun invoke() =
        logic.showEffect(
            PasswordCreate.Effect.ShowNextStep((action as PasswordCreate.Action.SetPasswordSuccess).process)
        )
}
