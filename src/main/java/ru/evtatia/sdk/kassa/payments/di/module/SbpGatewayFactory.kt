/*
 * Builds a new SbpConfirmationInfoGateway over PaymentsApi on each get(). There is no mock branch.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.api.PaymentsApi
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl.SbpConfirmationInfoGateway

internal class SbpGatewayFactory(
    @JvmField val module: PaymentsModule,
    paymentsApiProvider: dagger.internal.Provider<PaymentsApi>
) : Factory<SbpConfirmationInfoGateway> {

    @JvmField
    val paymentsApiProvider: Provider<PaymentsApi> = paymentsApiProvider

    override fun get(): SbpConfirmationInfoGateway {
        val paymentsApi = paymentsApiProvider.get()
        // This gateway type is what SbpConfirmationFactory takes to build the SBP confirmation
        // repository.
        return Preconditions.checkNotNullFromProvides(SbpConfirmationInfoGateway(paymentsApi))
    }
}
