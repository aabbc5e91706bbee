package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

/**
 * Resend email confirm code request.
 */
internal class ResendEmailConfirmAction(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) {

    /**
     * @return the action produced by the interactor's resend request.
     */
    suspend operator fun invoke(): EmailConfirm.Action {
        // Casting throws ClassCastException for any action other than Retry, so use this only for
        // Retry.
        return businessLogic.interactor.confirmEmailResend(action as EmailConfirm.Action.Retry)
    }
}
