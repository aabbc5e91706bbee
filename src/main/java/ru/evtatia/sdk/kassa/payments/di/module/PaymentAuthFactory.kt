/*
 * Chooses which CurrentUserRepository the payment flow receives. When the mock configuration marks
 * payment auth as passed, it returns an in-memory PaymentStateHolder; otherwise it returns a
 * PaymentAuthCurrentUserRepository backed by tokens storage and shared preferences. All three
 * dependencies are fetched on every get(), even when the mock branch ignores the storage and
 * preferences.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import android.content.SharedPreferences
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters
import ru.evtatia.sdk.kassa.payments.payment.CurrentUserRepository
import ru.evtatia.sdk.kassa.payments.payment.PaymentAuthCurrentUserRepository
import ru.evtatia.sdk.kassa.payments.secure.TokensStorage

internal class PaymentAuthFactory(
    @JvmField val module: PaymentAuthModule,
    tokensStorageProvider: dagger.internal.Provider<TokensStorage>,
    sharedPreferencesProvider: dagger.internal.Provider<SharedPreferences>,
    testParametersProvider: dagger.internal.Provider<TestParameters>
) : Factory<CurrentUserRepository> {

    @JvmField
    val tokensStorageProvider: Provider<TokensStorage> = tokensStorageProvider

    @JvmField
    val sharedPreferencesProvider: Provider<SharedPreferences> = sharedPreferencesProvider

    @JvmField
    val testParametersProvider: Provider<TestParameters> = testParametersProvider

    override fun get(): CurrentUserRepository {
        val tokensStorage = tokensStorageProvider.get()
        val sharedPreferences = sharedPreferencesProvider.get()
        val testParameters = testParametersProvider.get()
        val mockConfiguration = testParameters.mockConfiguration
        return Preconditions.checkNotNullFromProvides(
            if (mockConfiguration != null && mockConfiguration.paymentAuthPassed) {
                // Each call creates a fresh holder that starts in InitialPaymentState, so separate
                // instances do not share state.
                PaymentStateHolder()
            } else {
                PaymentAuthCurrentUserRepository(tokensStorage, sharedPreferences)
            }
        )
    }
}
