/*
 * Gets the auth type for a StartAuthAction's amount and link flag through the reducer's request
 * use case; any other action fails the cast.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

internal class AuthTypeSuspendLambda(
    private val reducer: PaymentAuthReducer,
    private val action: PaymentAuthAction,
) {
    suspend operator fun invoke() =
        (action as StartAuthAction).let { reducer.requestPaymentAuthUseCase.requestAuthType(it.amount, it.isLinked) }

}
