/*
 * Builds the SBP confirmation and SBP bank list providers on top of a parent KassaComponent,
 * reading its client, shop properties, payment, URL, context and bank list providers. Objects
 * cached here live as long as this subcomponent, while those read from the parent are shared with
 * it. The two assisted factories stored as instance factories are the outputs.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationAssistedFactory;
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationProviderFactory;
import ru.evtatia.sdk.kassa.payments.di.module.SbpModule;
import ru.evtatia.sdk.kassa.payments.di.module.SbpGatewayFactory;
import ru.evtatia.sdk.kassa.payments.di.module.SbpConfirmationFactory;
import ru.evtatia.sdk.kassa.payments.di.module.SbpBankListModule;
import ru.evtatia.sdk.kassa.payments.di.module.BankListSourceFactory;
import ru.evtatia.sdk.kassa.payments.di.module.BankApiFactory;
import ru.evtatia.sdk.kassa.payments.di.module.BankRepositoryFactory;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.SbpBankListAssistedFactory;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.SbpBankListProviderFactory;

public final class SbpBankListSubcomponent {
    public Factory sbpConfirmationFactory;
    public Provider sbpProvider;
    public Factory bankListFactory;
    public final KassaComponent parent;

    public SbpBankListSubcomponent(
            KassaComponent parent,
            SbpBankListModule bankListModule,
            SbpModule sbpModule
    ) {
        this.parent = parent;
        initialize(bankListModule, sbpModule);
    }

    @SuppressWarnings("unchecked")
    public final void initialize(
            SbpBankListModule bankListModule,
            SbpModule sbpModule
    ) {
        // Read from the parent at build time, so the parent's initialize must already have run or
        // these locals would be null.
        Provider clientProvider = parent.clientProvider;

        Provider sbpGatewayProvider = DoubleCheck.provider(new SbpGatewayFactory(sbpModule, clientProvider));
        Provider sbpConfirmationInfoProvider = DoubleCheck.provider(new SbpConfirmationFactory(sbpModule, sbpGatewayProvider));
        SbpConfirmationProviderFactory sbpConfirmationInfoDataSourceProvider = new SbpConfirmationProviderFactory(sbpConfirmationInfoProvider);
        // The assisted factory is created once and wrapped, so every get on this field returns
        // that same object.
        sbpConfirmationFactory = InstanceFactory.create(new SbpConfirmationAssistedFactory(sbpConfirmationInfoDataSourceProvider));

        Provider shopPropertiesProvider = parent.shopPropertiesProvider;
        Provider paymentProvider = parent.paymentProvider;
        Provider urlProvider = parent.urlProvider;

        Provider bankRepositoryProvider = DoubleCheck.provider(new BankRepositoryFactory(bankListModule, shopPropertiesProvider, paymentProvider, urlProvider));
        // The bank API uses the same client provider as the SBP gateway above.
        Provider bankApiProvider = DoubleCheck.provider(new BankApiFactory(bankListModule, bankRepositoryProvider, clientProvider));
        Factory ctxFactory = parent.contextFactory;

        // The chained assignment also stores the cached SBP bank list source in sbpProvider, so
        // that field and the local refer to one provider.
        Provider bankSBPListSourceProvider = sbpProvider = DoubleCheck.provider(new BankListSourceFactory(bankListModule, ctxFactory, bankApiProvider));
        Provider bankListProvider = parent.bankListProvider;
        // Combines the parent's bank list with the SBP source; this factory is not wrapped in
        // DoubleCheck, so nothing here caches what it returns.
        SbpBankListProviderFactory sbpRepositoryProvider = new SbpBankListProviderFactory(bankListProvider, bankSBPListSourceProvider);
        bankListFactory = InstanceFactory.create(new SbpBankListAssistedFactory(sbpRepositoryProvider));
    }
}
