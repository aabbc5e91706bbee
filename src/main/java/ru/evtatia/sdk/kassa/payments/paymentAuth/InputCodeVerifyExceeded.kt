/*
 * Reducer state reached from PendingAuthState on ResendAction; it keeps the passphrase and the
 * auth data.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.model.AuthTypeData

internal data class InputCodeVerifyExceeded(
    val passphrase: String,
    val data: AuthTypeData
) : PaymentAuthState()
