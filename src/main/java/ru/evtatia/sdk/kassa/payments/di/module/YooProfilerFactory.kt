/*
 * Obtains a YooProfiler on each get() by passing the provided context to YooProfilerHelper.create.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.yooprofiler.YooProfiler
import ru.evtatia.sdk.yooprofiler.YooProfilerHelper

internal class YooProfilerFactory(
    @JvmField val module: AppModule,
    contextProvider: dagger.internal.Provider<Context>
) : Factory<YooProfiler> {

    @JvmField
    val contextProvider: Provider<Context> = contextProvider

    override fun get(): YooProfiler {
        val context = contextProvider.get()
        // Construction is delegated to the helper. checkNotNullFromProvides throws a
        // NullPointerException if create returns null.
        return Preconditions.checkNotNullFromProvides(YooProfilerHelper.create(context))
    }
}
