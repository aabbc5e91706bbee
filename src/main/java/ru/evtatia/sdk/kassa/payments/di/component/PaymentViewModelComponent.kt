/*
 * Builds the dependency graph for the payment screens by hand with Dagger's internal helpers: the
 * init block runs initDependencies, which chains module factories into providers, most wrapped in
 * DoubleCheck so each yields one cached instance for this component's lifetime. Shared inputs come
 * from the KassaComponent in component, plus the payment and UI parameters wrapped as instance
 * factories. Results are stored in lateinit fields in dependency order, since each factory takes
 * providers assigned above it. createViewModelFactory then puts four view model creators into a
 * string-keyed map for ViewModelKeyedFactory, while the checkout and contract factories are
 * reachable only as fields.
 */
package ru.evtatia.sdk.kassa.payments.di.component

import androidx.lifecycle.ViewModelKeyedFactory
import androidx.lifecycle.ViewModelProvider

import dagger.internal.DoubleCheck
import dagger.internal.Factory
import dagger.internal.InstanceFactory
import dagger.internal.MapBuilder
import dagger.internal.Provider

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.UiParameters
import ru.evtatia.sdk.kassa.payments.contract.ContractDependencies
import ru.evtatia.sdk.kassa.payments.contract.ContractViewModelFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractFileFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractGatewayFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractInfoFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractModule
import ru.evtatia.sdk.kassa.payments.contract.di.ContractStateFactory
import ru.evtatia.sdk.kassa.payments.di.CheckoutCreator
import ru.evtatia.sdk.kassa.payments.di.CheckoutViewModelFactory
import ru.evtatia.sdk.kassa.payments.di.module.CardModule
import ru.evtatia.sdk.kassa.payments.di.module.CardRepositoryFactory
import ru.evtatia.sdk.kassa.payments.di.module.MoneyModule
import ru.evtatia.sdk.kassa.payments.di.module.MoneyRepositoryFactory
import ru.evtatia.sdk.kassa.payments.di.module.PaymentInfoLoaderFactory
import ru.evtatia.sdk.kassa.payments.di.module.PaymentInfoModule
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionListFactory
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionListInteractorFactory
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionListModule
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionListRepositoryFactory
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionsModule
import ru.evtatia.sdk.kassa.payments.di.module.UnbindPaymentOptionFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthBankFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthCardSourceFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthInteractorFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthModule
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthProviderFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthRepositoryFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthSecondFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthSourceFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthViewModelFactory
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeModule
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeRepositoryFactory
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeViewModelFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindInteractorFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindModule
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindRepositoryFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindViewModelFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.MoneyAuthViewModelFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthDataFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthGatewayFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthLoginFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthLoginGatewayFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthModule
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthProviderFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserLoginFactory

/**
 * Dependencies initializer.
 */
class PaymentViewModelComponent(
    val component: KassaComponent,
    tokenizeModule: TokenizeModule,
    moneyModule: MoneyModule,
    contractModule: ContractModule,
    paymentInfoModule: PaymentInfoModule,
    val paymentOptionListModule: PaymentOptionListModule,
    paymentOptionsModule: PaymentOptionsModule,
    userAuthModule: UserAuthModule,
    paymentAuthModule: PaymentAuthModule,
    unbindModule: UnbindModule,
    cardModule: CardModule,
    val paymentParameters: PaymentParameters,
    val uiParameters: UiParameters
) {

    /**
     * All fields below are lateinit and get their values only inside initDependencies; reading one
     * before that call finishes throws UninitializedPropertyAccessException, which the init block
     * prevents for any fully constructed instance.
     */
    lateinit var unbindCardCreator: UnbindViewModelFactory
    /**
     * Star-projected Provider fields keep no element type here, so the concrete object each one
     * returns is decided by the factory passed to DoubleCheck in initDependencies.
     */
    lateinit var userAuthProvider: Provider<*>
    lateinit var userAuthLoginProvider: Provider<*>
    /**
     * Holds the constructor's PaymentParameters wrapped as a factory, so every consumer below
     * receives the same instance rather than a copy built per request.
     */
    lateinit var paymentParametersFactory: Factory<PaymentParameters>
    lateinit var paymentOptionsProvider: Provider<*>
    lateinit var paymentOptionListInteractorFactory: PaymentOptionListInteractorFactory
    lateinit var userAuthLoginGatewayProvider: Provider<*>
    lateinit var paymentAuthProvider: Provider<*>
    lateinit var contractProvider: Provider<*>
    lateinit var moneyProvider: Provider<*>
    lateinit var unbindProvider: Provider<*>
    /**
     * Set once to an InstanceFactory around one CheckoutViewModelFactory; it is not part of the
     * map built by createViewModelFactory and is reached only through this field.
     */
    lateinit var checkoutFactory: Factory<CheckoutViewModelFactory>
    /**
     * Like checkoutFactory, this always hands out the single ContractViewModelFactory built in
     * initDependencies and is left out of the keyed map.
     */
    lateinit var contractFactory: Factory<ContractViewModelFactory>
    lateinit var tokenizeProvider: Provider<*>
    lateinit var cardRepositoryProvider: Provider<*>
    /**
     * This and the next three creators are the values placed under the string keys in
     * createViewModelFactory.
     */
    lateinit var tokenizeCreator: TokenizeViewModelFactory
    lateinit var moneyAuthCreator: MoneyAuthViewModelFactory
    lateinit var paymentAuthCardProvider: Provider<*>
    lateinit var paymentAuthRepositoryProvider: Provider<*>
    lateinit var paymentAuthSecondProvider: Provider<*>
    lateinit var paymentAuthInteractorProvider: Provider<*>
    lateinit var paymentAuthCreator: PaymentAuthViewModelFactory
    lateinit var unbindInteractorProvider: Provider<*>

    /**
     * Runs during construction after the constructor vals are stored, so component is already
     * available when initDependencies reads its providers.
     */
    init {
        // Passes the constructor parameters through; inside initDependencies the parameters of the
        // same names shadow the properties paymentOptionListModule, paymentParameters and
        // uiParameters.
        initDependencies(
            tokenizeModule,
            moneyModule,
            contractModule,
            paymentInfoModule,
            paymentOptionListModule,
            paymentOptionsModule,
            userAuthModule,
            paymentAuthModule,
            unbindModule,
            cardModule,
            paymentParameters,
            uiParameters
        )
    }

    /**
     * Wires the providers and the view model creators of the payment screens.
     */
    @Suppress("LongParameterList")
    fun initDependencies(
        tokenizeModule: TokenizeModule,
        moneyModule: MoneyModule,
        contractModule: ContractModule,
        paymentInfoModule: PaymentInfoModule,
        paymentOptionListModule: PaymentOptionListModule,
        paymentOptionsModule: PaymentOptionsModule,
        userAuthModule: UserAuthModule,
        paymentAuthModule: PaymentAuthModule,
        unbindModule: UnbindModule,
        cardModule: CardModule,
        paymentParameters: PaymentParameters,
        uiParameters: UiParameters
    ) {
        // Built first because userAuthLoginProvider, contractGatewayProvider and tokenizeProvider
        // all take this cached provider; DoubleCheck makes them share one instance.
        userAuthProvider = DoubleCheck.provider(
            UserAuthProviderFactory(userAuthModule, component.parametersFactory, component.userRepositoryProvider)
        )
        // Depends on userAuthProvider above; its cached value is later passed to CheckoutCreator,
        // ContractDependencies, CardRepositoryFactory and TokenizeViewModelFactory.
        userAuthLoginProvider = DoubleCheck.provider(
            UserAuthLoginFactory(userAuthModule, component.authApiProvider, userAuthProvider)
        )
        // Wraps the parameter, not the property, though both hold the same object after
        // construction.
        paymentParametersFactory = InstanceFactory.create(paymentParameters)
        // Its single consumer is paymentOptionListInteractorFactory, so it must be assigned before
        // that factory is built.
        paymentOptionsProvider = DoubleCheck.provider(
            PaymentOptionListFactory(
                paymentOptionsModule,
                component.contextFactory,
                paymentParametersFactory,
                component.parametersFactory,
                component.contractApiProvider,
                component.keyValueStorageProvider,
                component.clientProvider
            )
        )
        // Kept local because only paymentOptionListInteractorFactory uses it; no field exposes it.
        val paymentInfoLoaderProvider = DoubleCheck.provider(
            PaymentInfoLoaderFactory(
                paymentInfoModule,
                component.clientProvider,
                component.parametersFactory
            )
        )
        // Not wrapped in DoubleCheck, so this component adds no caching to it; the same factory
        // object is shared by CheckoutCreator and MoneyAuthViewModelFactory.
        paymentOptionListInteractorFactory = PaymentOptionListInteractorFactory(
            paymentOptionListModule,
            paymentParametersFactory,
            paymentOptionsProvider,
            component.eventProvider,
            paymentInfoLoaderProvider,
            component.authApiProvider,
            component.paymentsApiProvider,
            component.authManagerProvider
        )
        // This is separate from userAuthLoginProvider, and several consumers below take both,
        // always passing userAuthLoginProvider before userAuthLoginGatewayProvider.
        userAuthLoginGatewayProvider = DoubleCheck.provider(UserAuthLoginGatewayFactory(userAuthModule))
        // Assigned before contractStateProvider, contractFileProvider, tokenizeProvider and
        // paymentAuthInteractorProvider, which all receive it.
        paymentAuthProvider = DoubleCheck.provider(
            PaymentAuthProviderFactory(paymentAuthModule, component.parametersFactory, component.userRepositoryProvider)
        )
        // Local provider whose only consumer is contractProvider; it needs paymentAuthProvider,
        // which is why that provider is assigned just before.
        val contractStateProvider = DoubleCheck.provider(
            ContractStateFactory(
                contractModule,
                component.contextFactory,
                component.authApiProvider,
                component.userRepositoryProvider,
                paymentAuthProvider,
                component.vendorsDataSourceProvider,
                paymentParametersFactory,
                component.someApiProvider,
                component.tokenizeRepositoryProvider,
                component.moneyRepositoryProvider,
                component.paymentMethodProvider,
                component.paymentsApiProvider
            )
        )
        // Wraps contractStateProvider so the contract info is computed once and shared by
        // CheckoutCreator and ContractDependencies.
        contractProvider = DoubleCheck.provider(
            ContractInfoFactory(
                contractModule,
                contractStateProvider
            )
        )
        // Cached money repository given to both CheckoutCreator and ContractDependencies, so the
        // checkout and contract screens see one instance.
        moneyProvider = DoubleCheck.provider(
            MoneyRepositoryFactory(
                moneyModule,
                component.contextFactory,
                paymentParametersFactory,
                component.parametersFactory
            )
        )
        // One cached unbind repository feeds both UnbindPaymentOptionFactory here and
        // UnbindInteractorFactory at the end, so checkout and the unbind screen share it.
        unbindProvider = DoubleCheck.provider(
            UnbindRepositoryFactory(
                unbindModule,
                component.parametersFactory,
                component.clientProvider
            )
        )
        // This factory and optionListRepository are not wrapped in DoubleCheck and are passed only
        // to CheckoutCreator.
        val paymentMethodCreator = UnbindPaymentOptionFactory(paymentOptionListModule, unbindProvider, component.paymentsApiProvider)
        val optionListRepository = PaymentOptionListRepositoryFactory(
            paymentOptionListModule,
            component.keyValueStorageProvider
        )
        // Takes thirteen positional arguments; every provider it receives must already be
        // assigned, which fixes its place after the contract, money and unbind providers.
        val checkoutCreator = CheckoutCreator(
            paymentOptionListInteractorFactory,
            paymentParametersFactory,
            component.impliedProvider,
            userAuthLoginProvider,
            userAuthLoginGatewayProvider,
            contractProvider,
            moneyProvider,
            paymentMethodCreator,
            component.authManagerProvider,
            optionListRepository,
            component.keyValueStorageProvider,
            component.parametersFactory,
            component.contextFactory
        )
        // Wrapping in InstanceFactory means checkoutFactory always returns this one
        // CheckoutViewModelFactory around this one CheckoutCreator.
        checkoutFactory = InstanceFactory.create(CheckoutViewModelFactory(checkoutCreator))
        // Local; its only consumer is contractGatewayProvider.
        val userAuthDataProvider = DoubleCheck.provider(
            UserAuthDataFactory(
                userAuthModule,
                component.contextFactory,
                component.userAuthStorageProvider
            )
        )
        // Combines the cached userAuthProvider and userAuthDataProvider; used only through
        // ContractDependencies.
        val contractGatewayProvider = DoubleCheck.provider(
            ContractGatewayFactory(
                contractModule,
                component.paymentsApiProvider,
                userAuthProvider,
                userAuthDataProvider,
                component.userRepositoryProvider
            )
        )
        // Bundles thirteen providers positionally for the contract screen, several the same cached
        // objects CheckoutCreator received, so both screens share state through them.
        val contractDependencies = ContractDependencies(
            component.contextFactory,
            contractGatewayProvider,
            paymentParametersFactory,
            contractProvider,
            component.impliedProvider,
            userAuthLoginProvider,
            moneyProvider,
            component.paymentsApiProvider,
            component.userRepositoryProvider,
            userAuthLoginGatewayProvider,
            component.authManagerProvider,
            component.keyValueStorageProvider,
            component.parametersFactory
        )
        // Same single-instance wrapping as checkoutFactory, for the contract view model factory.
        contractFactory = InstanceFactory.create(ContractViewModelFactory(contractDependencies))
        // Local provider consumed only by tokenizeProvider, which is why it is built right before
        // it.
        val contractFileProvider = DoubleCheck.provider(
            ContractFileFactory(
                contractModule,
                component.parametersFactory,
                paymentParametersFactory,
                component.yooProfilerProvider,
                component.clientProvider,
                paymentAuthProvider,
                component.vendorsDataSourceProvider
            )
        )
        // Joins contractFileProvider with the cached userAuthProvider and paymentAuthProvider; its
        // only consumer is tokenizeCreator.
        tokenizeProvider = DoubleCheck.provider(
            TokenizeRepositoryFactory(
                tokenizeModule,
                component.paymentsApiProvider,
                contractFileProvider,
                userAuthProvider,
                paymentAuthProvider
            )
        )
        // Another consumer that gets userAuthLoginProvider before userAuthLoginGatewayProvider;
        // feeds only tokenizeCreator.
        cardRepositoryProvider = DoubleCheck.provider(
            CardRepositoryFactory(
                cardModule,
                component.impliedProvider,
                userAuthLoginProvider,
                userAuthLoginGatewayProvider
            )
        )
        // Unlike paymentParametersFactory this wrapper stays local, since tokenizeCreator is its
        // only consumer.
        val uiParametersFactory = InstanceFactory.create(uiParameters)
        // Creator stored under the "TOKENIZE" key; it needs tokenizeProvider,
        // cardRepositoryProvider and uiParametersFactory, all assigned above.
        tokenizeCreator = TokenizeViewModelFactory(
            tokenizeModule,
            tokenizeProvider,
            component.impliedProvider,
            cardRepositoryProvider,
            paymentParametersFactory,
            uiParametersFactory,
            component.userRepositoryProvider,
            userAuthLoginProvider,
            userAuthLoginGatewayProvider
        )
        // Starts a chain used only by the money auth screen: userLoginProvider feeds
        // userAuthGatewayProvider, which feeds moneyAuthCreator.
        val userLoginProvider = DoubleCheck.provider(
            UserLoginFactory(
                userAuthModule,
                component.contextFactory,
                paymentParametersFactory,
                component.userAuthStorageProvider
            )
        )
        // Separate from userAuthLoginGatewayProvider; only moneyAuthCreator receives this one.
        val userAuthGatewayProvider = DoubleCheck.provider(
            UserAuthGatewayFactory(
                userAuthModule,
                userLoginProvider
            )
        )
        // Creator stored under the "MoneyAuth" key; it reuses paymentOptionListInteractorFactory,
        // the same object given to CheckoutCreator.
        moneyAuthCreator = MoneyAuthViewModelFactory(
            userAuthModule,
            component.impliedProvider,
            paymentParametersFactory,
            component.vendorsDataSourceProvider,
            component.authApiProvider,
            component.userRepositoryProvider,
            paymentOptionListInteractorFactory,
            userAuthGatewayProvider,
            component.paymentsApiProvider
        )
        // Local; its only consumer is paymentAuthCardProvider.
        val paymentAuthBankProvider = DoubleCheck.provider(
            PaymentAuthBankFactory(
                paymentAuthModule,
                component.userAuthStorageProvider,
                component.bankProvider,
                component.paymentAuthStorageProvider
            )
        )
        // Shared by paymentAuthSourceProvider and paymentAuthSecondProvider, so both chains get one
        // cached card source.
        paymentAuthCardProvider = DoubleCheck.provider(
            PaymentAuthCardSourceFactory(
                paymentAuthModule,
                component.yooProfilerProvider,
                component.vendorsDataSourceProvider,
                paymentAuthBankProvider
            )
        )
        // Local provider consumed only by paymentAuthRepositoryProvider.
        val paymentAuthSourceProvider = DoubleCheck.provider(
            PaymentAuthSourceFactory(
                paymentAuthModule,
                component.parametersFactory,
                paymentAuthCardProvider
            )
        )
        // Both paymentAuthRepositoryProvider and paymentAuthInteractorProvider go to
        // paymentAuthCreator, so each must be assigned before it.
        paymentAuthRepositoryProvider = DoubleCheck.provider(
            PaymentAuthRepositoryFactory(
                paymentAuthModule,
                paymentAuthSourceProvider
            )
        )
        // Built from the same cached paymentAuthCardProvider as paymentAuthSourceProvider, then
        // consumed by paymentAuthInteractorProvider.
        paymentAuthSecondProvider = DoubleCheck.provider(
            PaymentAuthSecondFactory(
                paymentAuthModule,
                component.parametersFactory,
                paymentAuthCardProvider
            )
        )
        // Receives the same cached paymentAuthProvider as the contract and tokenize chains, so all
        // three work with one instance.
        paymentAuthInteractorProvider = DoubleCheck.provider(
            PaymentAuthInteractorFactory(
                paymentAuthModule,
                paymentAuthSecondProvider,
                component.authApiProvider,
                paymentAuthProvider,
                component.contractApiProvider
            )
        )
        // Creator stored under the "PAYMENT_AUTH" key; built last in its chain because it needs
        // both the repository and interactor providers.
        paymentAuthCreator = PaymentAuthViewModelFactory(
            paymentAuthModule,
            paymentAuthRepositoryProvider,
            paymentAuthInteractorProvider,
            component.impliedProvider
        )
        // Reuses the unbindProvider created earlier instead of building a second repository.
        unbindInteractorProvider = DoubleCheck.provider(
            UnbindInteractorFactory(
                unbindModule,
                unbindProvider,
                component.paymentsApiProvider
            )
        )
        // Creator stored under the "UNBIND_CARD" key; it must follow unbindInteractorProvider, its
        // only component-built input.
        unbindCardCreator = UnbindViewModelFactory(
            unbindModule,
            component.impliedProvider,
            unbindInteractorProvider
        )
    }

    /**
     * Builds a new map and factory on each call, but the four creators inside are the same field
     * objects every time, so the providers they hold stay shared.
     */
    fun createViewModelFactory(): ViewModelProvider.Factory {
        // Capacity hint 4 matches the four puts below; the keys use mixed spellings, "MoneyAuth"
        // against upper-case forms like "PAYMENT_AUTH", so any lookup key must match them
        // character for character.
        return ViewModelKeyedFactory(
            MapBuilder
                .newMapBuilder<String, Any>(4)
                .put("TOKENIZE", tokenizeCreator)
                .put("MoneyAuth", moneyAuthCreator)
                .put("PAYMENT_AUTH", paymentAuthCreator)
                .put("UNBIND_CARD", unbindCardCreator)
                .build()
        )
    }
}
