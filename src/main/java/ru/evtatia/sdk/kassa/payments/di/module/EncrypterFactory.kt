/*
 * Builds a new Encrypter on each get(), in the same way DecrypterFactory builds a Decrypter. Here
 * the storages are wrapped in the Encrypter-side lambdas.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.secure.Encrypter
import ru.evtatia.sdk.kassa.payments.secure.IvStorage
import ru.evtatia.sdk.kassa.payments.secure.KeyStorage

internal class EncrypterFactory(
    @JvmField val module: SecureModule,
    ivStorageProvider: dagger.internal.Provider<IvStorage>,
    keyStorageProvider: dagger.internal.Provider<KeyStorage>
) : Factory<Encrypter> {

    @JvmField
    val ivStorageProvider: Provider<IvStorage> = ivStorageProvider

    @JvmField
    val keyStorageProvider: Provider<KeyStorage> = keyStorageProvider

    override fun get(): Encrypter {
        val ivStorage = ivStorageProvider.get()
        val keyStorage = keyStorageProvider.get()
        return Preconditions.checkNotNullFromProvides(
            Encrypter(EncrypterKeyProviderLambda(keyStorage), EncrypterIvProviderLambda(ivStorage))
        )
    }
}
