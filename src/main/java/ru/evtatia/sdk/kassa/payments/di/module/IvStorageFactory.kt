/*
 * Creates a new IvStorage on each get(), over the shared preferences taken from the provider.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import android.content.SharedPreferences
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.secure.IvStorage

internal class IvStorageFactory(
    @JvmField val module: SecureModule,
    sharedPreferencesProvider: SharedPreferencesFactory
) : Factory<IvStorage> {

    /**
     * The constructor receives a SharedPreferencesFactory. This assignment only compiles if that
     * factory is a Provider<SharedPreferences>, and the field exposes it under that interface
     * type.
     */
    @JvmField
    val sharedPreferencesProvider: Provider<SharedPreferences> = sharedPreferencesProvider

    override fun get(): IvStorage {
        val sharedPreferences = sharedPreferencesProvider.get()
        return Preconditions.checkNotNullFromProvides(IvStorage(sharedPreferences))
    }
}
