package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Out

/**
 * Show invalid state.
 * Remain in state [EmailConfirm.State.Invalid] until new action is received.
 */
internal class ShowInvalidState(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val builder: Out.Builder<EmailConfirm.State.Invalid, EmailConfirm.Action>
) {

    /**
     * @return the next action received while the state is shown.
     */
    suspend operator fun invoke(): EmailConfirm.Action {
        // The builder's Invalid state is passed as is, so whatever it holds is exactly what is
        // shown.
        return businessLogic.showState(builder.state)
    }
}
