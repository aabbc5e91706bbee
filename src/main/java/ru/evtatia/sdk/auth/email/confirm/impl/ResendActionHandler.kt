/*
 * Hands the stored action to the interactor's resend confirmation when invoked.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ResendActionHandler(
    private val logic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) {
    /**
     * The action must be Retry; any other kind throws ClassCastException here.
     */
    suspend operator fun invoke() =
        logic.interactor.confirmEmailResend(action as EmailConfirm.Action.Retry)
}
