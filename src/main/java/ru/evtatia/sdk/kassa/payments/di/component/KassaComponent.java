/*
 * Builds the object graph for the payment SDK by hand: the constructor stores the application
 * context, test parameters and main module, then initialize wraps each module's factory in a
 * provider and chains them so later providers receive earlier ones. Nearly every provider is
 * wrapped in DoubleCheck, so its object is created on the first get and reused after that; the
 * context, test parameters and payment ID are plain instance factories. Subcomponents read the
 * public provider fields directly, so the fields must be assigned before any subcomponent is
 * built.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.config.ConfigModule;
import ru.evtatia.sdk.kassa.payments.config.ConfigFactory;
import ru.evtatia.sdk.kassa.payments.di.module.AppModule;
import ru.evtatia.sdk.kassa.payments.di.module.CryptoModule;
import ru.evtatia.sdk.kassa.payments.di.module.EncrypterFactory;
import ru.evtatia.sdk.kassa.payments.di.module.DecrypterFactory;
import ru.evtatia.sdk.kassa.payments.di.module.KeyStorageFactory;
import ru.evtatia.sdk.kassa.payments.di.module.IvStorageFactory;
import ru.evtatia.sdk.kassa.payments.di.module.NavigationFactory;
import ru.evtatia.sdk.kassa.payments.di.module.AuthStorageModule;
import ru.evtatia.sdk.kassa.payments.di.module.YooProfilerFactory;
import ru.evtatia.sdk.kassa.payments.di.module.AuthTokensStorageFactory;
import ru.evtatia.sdk.kassa.payments.di.module.MainModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentAuthModule;
import ru.evtatia.sdk.kassa.payments.di.module.KassaContextModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentAuthFactory;
import ru.evtatia.sdk.kassa.payments.di.module.KassaContextFactory;
import ru.evtatia.sdk.kassa.payments.di.module.DataModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentApiFactory;
import ru.evtatia.sdk.kassa.payments.di.module.AssetsFactory;
import ru.evtatia.sdk.kassa.payments.di.module.GatewayFactory;
import ru.evtatia.sdk.kassa.payments.di.module.BankListFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ShopPropertiesModule;
import ru.evtatia.sdk.kassa.payments.di.module.ContextResourceFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ShopPropertiesFactory;
import ru.evtatia.sdk.kassa.payments.di.module.NetworkModule;
import ru.evtatia.sdk.kassa.payments.di.module.OkHttpClientFactory;
import ru.evtatia.sdk.kassa.payments.di.module.RetrofitFactory;
import ru.evtatia.sdk.kassa.payments.di.module.EventFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ServiceFactory;
import ru.evtatia.sdk.kassa.payments.di.module.StorageModule;
import ru.evtatia.sdk.kassa.payments.di.module.StorageFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentModule;
import ru.evtatia.sdk.kassa.payments.di.module.BankFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ApiFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ProfilerFactory;
import ru.evtatia.sdk.kassa.payments.di.module.UrlFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ClientFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ModuleFactory;

public final class KassaComponent {
    /**
     * Stored for direct access; initialize uses its own arguments, so these fields do not feed the
     * providers.
     */
    public final Context context;
    public final TestParameters testParameters;
    /**
     * The main module is only stored here; initialize takes no MainModule and builds no provider
     * from it.
     */
    public final MainModule module;

    /**
     * The provider fields start as null and are filled only by initialize; reading one before the
     * constructor returns yields null.
     */
    public Factory contextFactory;
    public Factory parametersFactory;
    public Provider contextResourceProvider;
    public Factory paymentIdFactory;

    public StorageFactory storageFactory;
    public Provider kassaContextProvider;

    public Provider okHttpProvider;
    public Provider retrofitProvider;
    public Provider apiProvider;

    public Provider navigationProvider;
    public Provider profilerProvider;
    public Provider clientProvider;
    public Provider eventProvider;
    public Provider serviceProvider;
    public Provider gatewayProvider;
    public Provider bankListProvider;

    public Provider ivStorageProvider;

    public Provider paymentAuthProvider;
    public Provider paymentApiProvider;
    public Provider bankProvider;
    public Provider urlProvider;

    public Provider moduleProvider;
    public Provider yooProfilerProvider;

    public Provider shopPropertiesProvider;
    public Provider configProvider;
    public Provider paymentProvider;

    //crypto
    public Provider assetsProvider;
    public Provider keyStorageProvider;
    public Provider decrypterProvider;
    public Provider encrypterProvider;
    public Provider authTokensStorageProvider;


    public KassaComponent(
            MainModule mainModule,
            StorageModule storageModule,
            NetworkModule networkModule,
            DataModule dataModule,
            PaymentModule paymentModule,
            ShopPropertiesModule shopPropertiesModule,
            AppModule appModule,
            ConfigModule configModule,
            CryptoModule cryptoModule,
            AuthStorageModule authStorageModule,
            KassaContextModule kassaContextModule,
            PaymentAuthModule paymentAuthModule,
            Context applicationContext,
            TestParameters testParameters,
            String paymentId
    ) {
        this.context = applicationContext;
        this.testParameters = testParameters;
        this.module = mainModule;
        initialize(storageModule, networkModule, dataModule, paymentModule, shopPropertiesModule, appModule,
                configModule, cryptoModule, authStorageModule, kassaContextModule, paymentAuthModule,
                applicationContext, testParameters, paymentId);
    }

    /**
     * Order of assignments matters: each factory is handed the provider fields already set, so
     * moving a line above the one that sets a field it reads would pass null into that factory.
     * Because the method is public, a second call replaces every provider and drops the instances
     * they had cached.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(
            StorageModule storageModule,
            NetworkModule networkModule,
            DataModule dataModule,
            PaymentModule paymentModule,
            ShopPropertiesModule shopPropertiesModule,
            AppModule appModule,
            ConfigModule configModule,
            CryptoModule cryptoModule,
            AuthStorageModule authStorageModule,
            KassaContextModule kassaContextModule,
            PaymentAuthModule paymentAuthModule,
            Context applicationContext,
            TestParameters testParameters,
            String paymentId
    ) {
        // Wraps the given context so it can be passed wherever a provider is expected; every later
        // factory that needs a context uses this one.
        this.contextFactory = InstanceFactory.create(applicationContext);
        // Built first because the resources, gateway, bank list, assets and payment API providers
        // all take it.
        this.kassaContextProvider = DoubleCheck.provider(new KassaContextFactory(kassaContextModule, contextFactory));

        this.contextResourceProvider = DoubleCheck.provider(new ContextResourceFactory(dataModule, kassaContextProvider));

        this.parametersFactory = InstanceFactory.create(testParameters);

        this.navigationProvider = DoubleCheck.provider(new NavigationFactory(appModule, contextFactory, parametersFactory));

        // One HTTP client provider is shared by Retrofit and by the event provider below, so both
        // get the same cached client.
        this.okHttpProvider = DoubleCheck.provider(new OkHttpClientFactory(networkModule));
        this.retrofitProvider = DoubleCheck.provider(new RetrofitFactory(networkModule, okHttpProvider));

        this.profilerProvider = DoubleCheck.provider(new ProfilerFactory(appModule, contextFactory));
        // The gateway is given the KassaContext provider, not contextResourceProvider.
        this.gatewayProvider = DoubleCheck.provider(new GatewayFactory(dataModule, kassaContextProvider));
        this.bankListProvider = DoubleCheck.provider(new BankListFactory(dataModule, kassaContextProvider, parametersFactory, contextFactory));

        // Not wrapped in DoubleCheck, so nothing here caches what it returns; it is kept in a
        // field because IV storage, auth token storage and payment auth all take it.
        this.storageFactory = new StorageFactory(storageModule, contextFactory, parametersFactory);
        this.ivStorageProvider = DoubleCheck.provider(new IvStorageFactory(cryptoModule, this.storageFactory));

        this.assetsProvider = DoubleCheck.provider(new AssetsFactory(dataModule, kassaContextProvider));
        // Key storage needs assets, so assetsProvider must be assigned before this line.
        this.keyStorageProvider = DoubleCheck.provider(new KeyStorageFactory(cryptoModule, contextFactory, assetsProvider));

        // Decrypter and encrypter share the same IV and key storage providers, so both work from
        // the same cached instances.
        this.decrypterProvider = DoubleCheck.provider(new DecrypterFactory(cryptoModule, ivStorageProvider, keyStorageProvider));
        this.encrypterProvider = DoubleCheck.provider(new EncrypterFactory(cryptoModule, ivStorageProvider, keyStorageProvider));

        // Token storage depends on both cipher providers; it is then shared by the payment auth,
        // payment and bank providers, so all three see one cached instance.
        this.authTokensStorageProvider = DoubleCheck.provider(new AuthTokensStorageFactory(authStorageModule, this.storageFactory, this.decrypterProvider, encrypterProvider));

        this.paymentAuthProvider = DoubleCheck.provider(
                new PaymentAuthFactory(paymentAuthModule, authTokensStorageProvider, this.storageFactory, parametersFactory)
        );
        this.paymentApiProvider = DoubleCheck.provider(
                new PaymentApiFactory(dataModule, parametersFactory, contextFactory, kassaContextProvider)
        );
        this.apiProvider = DoubleCheck.provider(new ApiFactory(paymentModule, contextFactory, parametersFactory));

        this.urlProvider = DoubleCheck.provider(new UrlFactory(appModule));
        // Config is built after the payment API, API and URL providers because it takes all three;
        // shop properties then depends on config.
        this.configProvider = DoubleCheck.provider(new ConfigFactory(configModule, contextFactory, paymentApiProvider, parametersFactory, apiProvider, urlProvider));
        this.shopPropertiesProvider = DoubleCheck.provider(new ShopPropertiesFactory(shopPropertiesModule, parametersFactory, configProvider));

        // The payment ID is wrapped late, just before the two providers that use it, payment and
        // bank.
        this.paymentIdFactory = InstanceFactory.create(paymentId);
        this.paymentProvider = DoubleCheck.provider(
                new PaymentFactory(paymentModule, contextFactory, parametersFactory, paymentIdFactory, authTokensStorageProvider)
        );

        // Client needs the shop properties, payment and URL providers, so it must follow them;
        // SbpBankListSubcomponent reads this field.
        this.clientProvider = DoubleCheck.provider(new ClientFactory(appModule, shopPropertiesProvider, paymentProvider, urlProvider));

        this.eventProvider = DoubleCheck.provider(new EventFactory(networkModule, okHttpProvider));
        // The service provider takes only the network module, unlike the event provider, which
        // also reuses the HTTP client.
        this.serviceProvider = DoubleCheck.provider(new ServiceFactory(networkModule));

        this.moduleProvider = DoubleCheck.provider(new ModuleFactory(appModule));
        this.yooProfilerProvider = DoubleCheck.provider(new YooProfilerFactory(appModule, contextFactory));
        // Bank takes the same inputs as the payment provider, including the payment ID and token
        // storage, but through its own factory and with its own cached instance.
        this.bankProvider = DoubleCheck.provider(new BankFactory(paymentModule, contextFactory, parametersFactory, paymentIdFactory, authTokensStorageProvider));
    }
}
