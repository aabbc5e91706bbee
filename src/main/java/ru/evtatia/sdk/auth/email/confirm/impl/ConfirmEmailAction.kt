package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

/**
 * Confirm email request with the code of the valid state.
 */
internal class ConfirmEmailAction(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val valid: EmailConfirm.State.Valid,
    private val action: EmailConfirm.Action
) {

    /**
     * @return the action produced by the interactor's confirm request.
     */
    suspend operator fun invoke(): EmailConfirm.Action {
        // The code is taken from the Valid state, not the action; a non-Submit action makes the
        // cast throw.
        return businessLogic.interactor.confirmEmail(valid.code, action as EmailConfirm.Action.Submit)
    }
}
