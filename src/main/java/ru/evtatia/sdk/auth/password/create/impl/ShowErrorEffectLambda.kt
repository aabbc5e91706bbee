/*
 * Turns a failed password-set action into an error effect and hands it to the business logic.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowErrorEffectLambda(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action
) {

    suspend operator fun invoke() =
        logic.showEffect(
            PasswordCreate.Effect.ShowError((action as PasswordCreate.Action.SetPasswordFail).error)
        )
}
