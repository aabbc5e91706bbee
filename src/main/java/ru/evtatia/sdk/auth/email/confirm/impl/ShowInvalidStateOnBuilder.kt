package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Out

/**
 * Show invalid state.
 * Remain in state [EmailConfirm.State.Invalid] until new action is received.
 */
internal class ShowInvalidStateOnBuilder(
    private val businessLogic: EmailConfirmBusinessLogic,
    private val builder: Out.Builder<EmailConfirm.State.Invalid, EmailConfirm.Action>
) {

    /**
     * Suspends while the Invalid state is shown, then returns the action that ended it.
     */
    suspend operator fun invoke(): EmailConfirm.Action {
        return businessLogic.showState(builder.state)
    }
}
