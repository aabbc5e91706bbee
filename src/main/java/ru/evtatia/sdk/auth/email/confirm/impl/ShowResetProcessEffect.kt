/*
 * Hands the ResetProcess effect to the business logic's showEffect; unlike the state-showing
 * steps, it returns no next action.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

/**
 * Show reset process effect [EmailConfirm.Effect.ResetProcess].
 */
internal class ShowResetProcessEffect(
    private val businessLogic: EmailConfirmBusinessLogic
) {

    suspend operator fun invoke() {
        businessLogic.showEffect(EmailConfirm.Effect.ResetProcess)
    }
}
