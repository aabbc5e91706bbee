/*
 * Shows the Progress state carried by the builder through the shared business logic and returns
 * what showState returns.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Out

internal class ShowProgressStateAltHandler(
    private val logic: EmailConfirmBusinessLogic,
    private val builder: Out.Builder<EmailConfirm.State.Progress, EmailConfirm.Action>
) {
    suspend operator fun invoke() =
        logic.showState(builder.state)
}
