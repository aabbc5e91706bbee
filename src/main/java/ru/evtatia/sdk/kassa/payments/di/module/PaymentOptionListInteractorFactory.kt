/*
 * Assembles a PaymentOptionListInteractorImpl from seven inputs: the payment method types from
 * PaymentParameters plus six repositories and gateways. Each input is obtained from its provider
 * on every get() call. No branching happens here, so any choice between mock and real behaviour
 * depends entirely on what the providers return. A new interactor is constructed each time.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.payment.CurrentUserRepository
import ru.evtatia.sdk.kassa.payments.payment.LoadedPaymentOptionListRepository
import ru.evtatia.sdk.kassa.payments.payment.SaveLoadedPaymentOptionsListRepository
import ru.evtatia.sdk.kassa.payments.payment.loadOptionList.PaymentOptionListRepository
import ru.evtatia.sdk.kassa.payments.payment.loadPaymentInfo.PaymentMethodInfoGateway
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListInteractor
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListInteractorImpl
import ru.evtatia.sdk.kassa.payments.paymentOptionList.ShopPropertiesRepository

internal class PaymentOptionListInteractorFactory(
    @JvmField val module: PaymentOptionListInteractorModule,
    paymentParametersProvider: dagger.internal.Provider<PaymentParameters>,
    paymentOptionListRepositoryProvider: dagger.internal.Provider<PaymentOptionListRepository>,
    saveLoadedPaymentOptionsListRepositoryProvider: dagger.internal.Provider<SaveLoadedPaymentOptionsListRepository>,
    paymentMethodInfoGatewayProvider: dagger.internal.Provider<PaymentMethodInfoGateway>,
    currentUserRepositoryProvider: dagger.internal.Provider<CurrentUserRepository>,
    loadedPaymentOptionListRepositoryProvider: dagger.internal.Provider<LoadedPaymentOptionListRepository>,
    shopPropertiesRepositoryProvider: dagger.internal.Provider<ShopPropertiesRepository>
) : Factory<PaymentOptionListInteractor> {

    @JvmField
    val paymentParametersProvider: Provider<PaymentParameters> = paymentParametersProvider

    @JvmField
    val paymentOptionListRepositoryProvider: Provider<PaymentOptionListRepository> = paymentOptionListRepositoryProvider

    @JvmField
    val saveLoadedPaymentOptionsListRepositoryProvider: Provider<SaveLoadedPaymentOptionsListRepository> =
        saveLoadedPaymentOptionsListRepositoryProvider

    @JvmField
    val paymentMethodInfoGatewayProvider: Provider<PaymentMethodInfoGateway> = paymentMethodInfoGatewayProvider

    @JvmField
    val currentUserRepositoryProvider: Provider<CurrentUserRepository> = currentUserRepositoryProvider

    @JvmField
    val loadedPaymentOptionListRepositoryProvider: Provider<LoadedPaymentOptionListRepository> =
        loadedPaymentOptionListRepositoryProvider

    @JvmField
    val shopPropertiesRepositoryProvider: Provider<ShopPropertiesRepository> = shopPropertiesRepositoryProvider

    override fun get(): PaymentOptionListInteractor {
        // All seven providers are called in declaration order before the interactor is built. An
        // exception from any of them aborts get() before construction.
        val paymentParameters = paymentParametersProvider.get()
        val paymentOptionListRepository = paymentOptionListRepositoryProvider.get()
        val saveLoadedPaymentOptionsListRepository = saveLoadedPaymentOptionsListRepositoryProvider.get()
        // PaymentInfoLoaderFactory is one producer of this type. It returns the mock gateway
        // whenever a mockConfiguration is present, and the API-backed one otherwise.
        val paymentMethodInfoGateway = paymentMethodInfoGatewayProvider.get()
        // PaymentAuthFactory is one producer of this type. It returns either an in-memory
        // PaymentStateHolder or the token-backed repository, depending on the mock configuration's
        // paymentAuthPassed flag.
        val currentUserRepository = currentUserRepositoryProvider.get()
        val loadedPaymentOptionListRepository = loadedPaymentOptionListRepositoryProvider.get()
        val shopPropertiesRepository = shopPropertiesRepositoryProvider.get()
        // Only paymentMethodTypes is taken from PaymentParameters. The interactor never receives
        // the rest of the parameters object.
        return Preconditions.checkNotNullFromProvides(
            PaymentOptionListInteractorImpl(
                paymentParameters.paymentMethodTypes,
                paymentOptionListRepository,
                saveLoadedPaymentOptionsListRepository,
                paymentMethodInfoGateway,
                currentUserRepository,
                loadedPaymentOptionListRepository,
                shopPropertiesRepository
            )
        )
    }
}
