package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Out

/**
 * Show invalid state.
 * Remain in state [EmailConfirm.State.Invalid] until new action is received.
 */
internal class ShowInvalidStateOnSubmit(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val builder: Out.Builder<EmailConfirm.State.Invalid, EmailConfirm.Action>
) {

    /**
     * @return the next action received while the state is shown.
     */
    suspend operator fun invoke(): EmailConfirm.Action {
        // The builder's Invalid state is shown unchanged; its contents are what stays visible
        // until an action comes.
        return businessLogic.showState(builder.state)
    }
}
