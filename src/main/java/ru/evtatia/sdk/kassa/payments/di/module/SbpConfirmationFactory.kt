/*
 * Provides an SbpConfirmationRepositoryImpl that wraps the SbpConfirmationInfoGateway from its
 * provider. A new repository is created on each get().
 */
package ru.evtatia.sdk.kassa.payments.di.module

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl.SbpConfirmationInfoGateway
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl.SbpConfirmationRepository
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl.SbpConfirmationRepositoryImpl

internal class SbpConfirmationFactory(
    @JvmField val module: PaymentsModule,
    sbpConfirmationInfoGatewayProvider: dagger.internal.Provider<SbpConfirmationInfoGateway>
) : Factory<SbpConfirmationRepository> {

    /**
     * SbpGatewayFactory produces this gateway type, building it over PaymentsApi.
     */
    @JvmField
    val sbpConfirmationInfoGatewayProvider: Provider<SbpConfirmationInfoGateway> = sbpConfirmationInfoGatewayProvider

    override fun get(): SbpConfirmationRepository {
        val sbpConfirmationInfoGateway = sbpConfirmationInfoGatewayProvider.get()
        // The Dagger null check cannot fail on a freshly constructed object, so it just returns
        // the repository.
        return Preconditions.checkNotNullFromProvides(SbpConfirmationRepositoryImpl(sbpConfirmationInfoGateway))
    }
}
