/*
 * Sends the ResetProcess effect, which takes no data, to the business logic.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowResetProcessEffectLambda(
    private val logic: PasswordCreateBusinessLogic
) {

    suspend operator fun invoke() =
        logic.showEffect(PasswordCreate.Effect.ResetProcess)
}
