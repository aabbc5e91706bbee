/*
 * Emits the data-free ResetProcess effect through the business logic whenever invoked.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

internal class ShowResetProcessEffect(private val logic: PhoneEnterBusinessLogic) {
    suspend operator fun invoke() {
        logic.showEffect(PhoneEnter.Effect.ResetProcess)
    }
}
