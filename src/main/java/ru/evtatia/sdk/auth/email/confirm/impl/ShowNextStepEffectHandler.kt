/*
 * Emits a ShowNextStep effect carrying the process from a ConfirmEmailSuccess action when invoked.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ShowNextStepEffectHandler(
    private val logic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) {
    suspend operator fun invoke() {
        // The action must be ConfirmEmailSuccess; any other kind throws on the cast before an
        // effect is shown.
        logic.showEffect(
            EmailConfirm
                .Effect
                .ShowNextStep((action as EmailConfirm.Action.ConfirmEmailSuccess).process)
        )
    }
}
