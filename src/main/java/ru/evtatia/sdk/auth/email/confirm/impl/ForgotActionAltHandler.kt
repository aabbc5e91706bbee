/*
 * Hands the stored action to the interactor's forgot-email confirmation when invoked.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ForgotActionAltHandler(
    private val logic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) {
    /**
     * The action must be Forgot; any other kind throws ClassCastException here.
     */
    suspend operator fun invoke() =
        logic.interactor.confirmEmailForgot(action as EmailConfirm.Action.Forgot)
}
