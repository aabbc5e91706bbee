/*
 * Builds the PaymentOptionListRepository as either a mock or a real one. With a mockConfiguration
 * in TestParameters, it builds MockPaymentOptionListRepository from the linked-card count, the
 * service fee and the customer id. Otherwise it assembles a PaymentOptionListSource from the API,
 * the config repository and the payment parameters, then wraps it in
 * PaymentOptionListRepositoryImpl with the context and error reporter. All six dependencies are
 * obtained up front on each get(), whichever branch runs.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.api.PaymentsApi
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters
import ru.evtatia.sdk.kassa.payments.config.ConfigRepository
import ru.evtatia.sdk.kassa.payments.metrics.ErrorReporter
import ru.evtatia.sdk.kassa.payments.model.ServiceFeeInfo
import ru.evtatia.sdk.kassa.payments.payment.loadOptionList.PaymentOptionListRepository
import ru.evtatia.sdk.kassa.payments.paymentOptionList.MockPaymentOptionListRepository
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListRepositoryImpl
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListSource

internal class PaymentOptionListFactory(
    @JvmField val module: PaymentOptionListModule,
    contextProvider: Factory<Context>,
    paymentParametersProvider: Factory<PaymentParameters>,
    testParametersProvider: Factory<TestParameters>,
    errorReporterProvider: dagger.internal.Provider<ErrorReporter>,
    configRepositoryProvider: dagger.internal.Provider<ConfigRepository>,
    paymentsApiProvider: dagger.internal.Provider<PaymentsApi>
) : Factory<PaymentOptionListRepository> {

    @JvmField
    val contextProvider: Provider<Context> = contextProvider

    @JvmField
    val paymentParametersProvider: Provider<PaymentParameters> = paymentParametersProvider

    @JvmField
    val testParametersProvider: Provider<TestParameters> = testParametersProvider

    @JvmField
    val errorReporterProvider: Provider<ErrorReporter> = errorReporterProvider

    @JvmField
    val configRepositoryProvider: Provider<ConfigRepository> = configRepositoryProvider

    @JvmField
    val paymentsApiProvider: Provider<PaymentsApi> = paymentsApiProvider

    override fun get(): PaymentOptionListRepository {
        val context = contextProvider.get()
        val paymentParameters = paymentParametersProvider.get()
        val testParameters = testParametersProvider.get()
        val errorReporter = errorReporterProvider.get()
        val configRepository = configRepositoryProvider.get()
        val paymentsApi = paymentsApiProvider.get()
        // Reading mockConfiguration once into a local val means the null check and the later field
        // reads all see the same object. It also lets the compiler treat it as non-null in the
        // first branch.
        val mockConfiguration = testParameters.mockConfiguration
        val repository: PaymentOptionListRepository = if (mockConfiguration != null) {
            MockPaymentOptionListRepository(
                mockConfiguration.linkedCardsCount,
                ServiceFeeInfo(mockConfiguration.serviceFee, null),
                paymentParameters.customerId
            )
        } else {
            // Only this branch uses paymentsApi, configRepository, context and errorReporter.
            // gatewayId, savePaymentMethod and customerId are passed through from
            // PaymentParameters unchanged.
            val source = PaymentOptionListSource(
                paymentsApi,
                configRepository,
                paymentParameters.gatewayId,
                paymentParameters.savePaymentMethod,
                paymentParameters.customerId
            )
            PaymentOptionListRepositoryImpl(context, source, errorReporter)
        }
        return Preconditions.checkNotNullFromProvides(repository)
    }
}
