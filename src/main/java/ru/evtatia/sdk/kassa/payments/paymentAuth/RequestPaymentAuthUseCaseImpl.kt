/*
 * Turns the repository's auth-type lookup into a reducer action. A successful result maps to a
 * no-auth, resolved or failed action depending on its auth type, and a repository failure maps to
 * FailedAuthTypeAction with the same error.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.kassa.payments.model.AuthTypeData
import ru.evtatia.sdk.kassa.payments.model.NoAuthType
import ru.evtatia.sdk.kassa.payments.model.PaymentAuthFailure
import ru.evtatia.sdk.kassa.payments.model.PaymentAuthResult

internal class RequestPaymentAuthUseCaseImpl(
    private val paymentAuthTypeRepository: PaymentAuthTypeRepository
) : RequestPaymentAuthUseCase {

    companion object {
        /**
         * NoAuthType keeps the caller's isLinked flag in its action. Any auth type that is neither
         * NoAuthType nor AuthTypeData becomes a failure whose message names that type.
         */
        private fun PaymentAuthResult.toAuthAction(isLinked: Boolean): PaymentAuthAction = when (authType) {
            NoAuthType -> NoAuthTypeAction(isLinked)
            is AuthTypeData -> ResolvedAuthTypeAction(authType)
            else -> FailedAuthTypeAction(IllegalStateException("This type ${this.authType} not supported"))
        }
    }

    /**
     * Failures come back as actions and are not thrown, so the reducer handles them through
     * FailedAuthTypeAction.
     */
    override suspend fun requestAuthType(amount: Amount, isLinked: Boolean): PaymentAuthAction =
        when (val paymentAuthOut = paymentAuthTypeRepository.fetchAuthType(amount, isLinked)) {
            is PaymentAuthResult -> paymentAuthOut.toAuthAction(isLinked)
            is PaymentAuthFailure -> FailedAuthTypeAction(paymentAuthOut.error)
        }

}
