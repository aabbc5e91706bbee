/*
 * Emits the ToEmailEntered effect through the shared business logic each time it is invoked.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ShowEmailEnteredEffectHandler(
    private val logic: EmailConfirmBusinessLogic
) {
    suspend operator fun invoke() {
        logic.showEffect(EmailConfirm.Effect.ToEmailEntered)
    }
}
