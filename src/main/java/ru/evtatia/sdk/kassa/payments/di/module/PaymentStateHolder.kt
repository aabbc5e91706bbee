/*
 * A CurrentUserRepository whose state is a plain in-memory property that starts at
 * InitialPaymentState.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import ru.evtatia.sdk.kassa.payments.model.InitialPaymentState
import ru.evtatia.sdk.kassa.payments.model.PaymentState
import ru.evtatia.sdk.kassa.payments.payment.CurrentUserRepository

internal class PaymentStateHolder : CurrentUserRepository {
    override var state: PaymentState = InitialPaymentState()
}
