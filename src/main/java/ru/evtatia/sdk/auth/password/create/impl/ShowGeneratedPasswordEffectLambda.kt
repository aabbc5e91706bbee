/*
 * Wraps the password carried by the action in a ShowGeneratedPassword effect and sends it to the
 * business logic.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowGeneratedPasswordEffectLambda(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action
) {

    suspend operator fun invoke() =
        logic.showEffect(
            PasswordCreate.Effect.ShowGeneratedPassword((action as PasswordCreate.Action.SetGeneratedPassword).password)
        )
}
