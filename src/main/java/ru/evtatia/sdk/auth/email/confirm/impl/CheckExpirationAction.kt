package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

/**
 * Check expiration limit of confirm email.
 */
internal class CheckExpirationAction(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) {

    /**
     * @return the action produced by the interactor's expiration check.
     */
    suspend operator fun invoke(): EmailConfirm.Action {
        // The cast throws ClassCastException unless the action is CheckExpiration, so build this
        // only for that action.
        val checkAction = action as EmailConfirm.Action.CheckExpiration
        return businessLogic.interactor.checkExpiration(checkAction.processType, checkAction.processId, checkAction.expireAt)
    }
}
