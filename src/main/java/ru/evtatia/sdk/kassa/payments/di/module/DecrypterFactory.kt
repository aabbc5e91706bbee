/*
 * Builds a new Decrypter on each get(). The key storage and IV storage are not handed over
 * directly: each is wrapped in DecrypterKeyProviderLambda or DecrypterIvProviderLambda, and those
 * wrappers go to the Decrypter.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.secure.Decrypter
import ru.evtatia.sdk.kassa.payments.secure.IvStorage
import ru.evtatia.sdk.kassa.payments.secure.KeyStorage

internal class DecrypterFactory(
    @JvmField val module: SecureModule,
    ivStorageProvider: dagger.internal.Provider<IvStorage>,
    keyStorageProvider: dagger.internal.Provider<KeyStorage>
) : Factory<Decrypter> {

    @JvmField
    val ivStorageProvider: Provider<IvStorage> = ivStorageProvider

    @JvmField
    val keyStorageProvider: Provider<KeyStorage> = keyStorageProvider

    override fun get(): Decrypter {
        val ivStorage = ivStorageProvider.get()
        val keyStorage = keyStorageProvider.get()
        // A freshly constructed Decrypter is never null, so the Dagger null check simply returns
        // it.
        return Preconditions.checkNotNullFromProvides(
            Decrypter(DecrypterKeyProviderLambda(keyStorage), DecrypterIvProviderLambda(ivStorage))
        )
    }
}
