/*
 * Wraps the process from a successful registration password-set action in a
 * ShowRegistrationNextStep effect for the business logic.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowRegistrationNextStepEffectLambda(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action
) {

    suspend operator fun invoke() =
        logic.showEffect(
            PasswordCreate.Effect.ShowRegistrationNextStep((action as PasswordCreate.Action.RegistrationSetPasswordSuccess).process)
        )
}
