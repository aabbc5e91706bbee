/*
 * Builds a KeyStorage from three things: the context, a key store obtained through
 * SecureHelper.getKeyStore for that same context, and the error reporter.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.metrics.ErrorReporter
import ru.evtatia.sdk.kassa.payments.secure.KeyStorage
import ru.evtatia.sdk.kassa.payments.secure.SecureHelper

internal class KeyStorageFactory(
    @JvmField val module: SecureModule,
    contextProvider: dagger.internal.Provider<Context>,
    errorReporterProvider: dagger.internal.Provider<ErrorReporter>
) : Factory<KeyStorage> {

    @JvmField
    val contextProvider: Provider<Context> = contextProvider

    @JvmField
    val errorReporterProvider: Provider<ErrorReporter> = errorReporterProvider

    override fun get(): KeyStorage {
        val context = contextProvider.get()
        val errorReporter = errorReporterProvider.get()
        // getKeyStore runs on every get(), before the KeyStorage constructor. Nothing here catches
        // its exceptions, so any failure propagates out of get().
        return Preconditions.checkNotNullFromProvides(
            KeyStorage(context, SecureHelper.getKeyStore(context), errorReporter)
        )
    }
}
