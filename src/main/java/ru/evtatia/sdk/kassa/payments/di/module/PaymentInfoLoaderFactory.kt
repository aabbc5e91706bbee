/*
 * Picks the PaymentMethodInfoGateway. Any non-null mockConfiguration selects
 * MockPaymentMethodInfoGateway; otherwise it uses PaymentMethodInfoGatewayImpl over PaymentsApi.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.api.PaymentsApi
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters
import ru.evtatia.sdk.kassa.payments.payment.loadPaymentInfo.PaymentMethodInfoGateway
import ru.evtatia.sdk.kassa.payments.paymentMethodInfo.MockPaymentMethodInfoGateway
import ru.evtatia.sdk.kassa.payments.paymentMethodInfo.PaymentMethodInfoGatewayImpl

internal class PaymentInfoLoaderFactory(
    @JvmField val module: PaymentInfoModule,
    paymentsApiProvider: dagger.internal.Provider<PaymentsApi>,
    testParametersProvider: Factory<TestParameters>
) : Factory<PaymentMethodInfoGateway> {

    @JvmField
    val paymentsApiProvider: Provider<PaymentsApi> = paymentsApiProvider

    @JvmField
    val testParametersProvider: Provider<TestParameters> = testParametersProvider

    override fun get(): PaymentMethodInfoGateway {
        // PaymentsApi is fetched even when the mock gateway is chosen, so an error from its
        // provider also fails mock setups.
        val paymentsApi = paymentsApiProvider.get()
        val testParameters = testParametersProvider.get()
        return Preconditions.checkNotNullFromProvides(
            if (testParameters.mockConfiguration != null) {
                MockPaymentMethodInfoGateway()
            } else {
                PaymentMethodInfoGatewayImpl(paymentsApi)
            }
        )
    }
}
