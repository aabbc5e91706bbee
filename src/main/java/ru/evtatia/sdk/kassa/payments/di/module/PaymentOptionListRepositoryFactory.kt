/*
 * Provides a PaymentOptionListDataSource rather than a repository. On each get() it builds a
 * ConfigPaymentOptionListDataSource over the ConfigRepository from its provider.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.config.ConfigRepository
import ru.evtatia.sdk.kassa.payments.paymentOptionList.ConfigPaymentOptionListDataSource
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListDataSource

internal class PaymentOptionListRepositoryFactory(
    @JvmField val module: PaymentOptionListInteractorModule,
    configRepositoryProvider: dagger.internal.Provider<ConfigRepository>
) : Factory<PaymentOptionListDataSource> {

    @JvmField
    val configRepositoryProvider: Provider<ConfigRepository> = configRepositoryProvider

    override fun get(): PaymentOptionListDataSource {
        val configRepository = configRepositoryProvider.get()
        // Neither payment parameters nor test parameters are consulted, so this factory has no
        // mock branch.
        return Preconditions.checkNotNullFromProvides(ConfigPaymentOptionListDataSource(configRepository))
    }
}
