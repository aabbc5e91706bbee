/*
 * Builds a TokensStorage from shared preferences, an encrypter and a decrypter, fetching each from
 * its provider on every get() call. When the module's resetTokens flag is set, it clears the saved
 * payment auth token and the remember-user flag before returning the storage.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import android.content.SharedPreferences
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.extensions.putValue
import ru.evtatia.sdk.kassa.payments.secure.Decrypter
import ru.evtatia.sdk.kassa.payments.secure.Encrypter
import ru.evtatia.sdk.kassa.payments.secure.TokensStorage

internal class AuthTokensStorageFactory(
    @JvmField val module: AuthModule,
    sharedPreferencesProvider: dagger.internal.Provider<SharedPreferences>,
    encrypterProvider: dagger.internal.Provider<Encrypter>,
    decrypterProvider: dagger.internal.Provider<Decrypter>
) : Factory<TokensStorage> {

    @JvmField
    val sharedPreferencesProvider: Provider<SharedPreferences> = sharedPreferencesProvider

    @JvmField
    val encrypterProvider: Provider<Encrypter> = encrypterProvider

    @JvmField
    val decrypterProvider: Provider<Decrypter> = decrypterProvider

    override fun get(): TokensStorage {
        val sharedPreferences = sharedPreferencesProvider.get()
        val encrypter = encrypterProvider.get()
        val decrypter = decrypterProvider.get()
        val tokensStorage = TokensStorage(sharedPreferences, encrypter, decrypter)
        // This check runs on every get() while resetTokens is true, not just once, so every
        // storage this factory returns starts without a token.
        if (module.resetTokens) {
            // Clears the saved auth token and the remember-user flag
            tokensStorage.paymentAuthToken = null
            // These lines write to the raw preference keys by literal name. Reads elsewhere that
            // use these keys must use the same strings, or stale values would survive.
            sharedPreferences.putValue("paymentAuthToken", null)
            sharedPreferences.putValue("isYooUserRemember", null)
        }
        // checkNotNullFromProvides throws a NullPointerException on null. A constructor result is
        // never null, so here it just returns the storage.
        return Preconditions.checkNotNullFromProvides(tokensStorage)
    }
}
