package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Out

/**
 * Show progress.
 * Remain in state [EmailConfirm.State.Progress], until new action is received.
 */
internal class ShowProgressState(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val builder: Out.Builder<EmailConfirm.State.Progress, EmailConfirm.Action>
) {

    /**
     * @return the next action received while the state is shown.
     */
    suspend operator fun invoke(): EmailConfirm.Action {
        // The builder's Progress state is passed unchanged and stays shown until an action
        // arrives.
        return businessLogic.showState(builder.state)
    }
}
