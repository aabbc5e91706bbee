/*
 * Provides a NavigationImpl built from the context and the showLogs flag of TestParameters.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters
import ru.evtatia.sdk.kassa.payments.navigation.Navigation
import ru.evtatia.sdk.kassa.payments.navigation.NavigationImpl

internal class NavigationFactory(
    @JvmField val module: AppModule,
    contextProvider: dagger.internal.Provider<Context>,
    testParametersProvider: Factory<TestParameters>
) : Factory<Navigation> {

    @JvmField
    val contextProvider: Provider<Context> = contextProvider

    /**
     * Test parameters come from a Factory, so each get() asks that factory for a TestParameters
     * instance.
     */
    @JvmField
    val testParametersProvider: Provider<TestParameters> = testParametersProvider

    override fun get(): Navigation {
        val context = contextProvider.get()
        val testParameters = testParametersProvider.get()
        // Only showLogs is read. Other TestParameters fields, such as mockConfiguration, have no
        // effect on navigation.
        return Preconditions.checkNotNullFromProvides(NavigationImpl(context, testParameters.showLogs))
    }
}
