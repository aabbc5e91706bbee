/*
 * Dagger factory that constructs a new TmxHelper on every get() call. The PaymentsModule is only
 * null-checked, and Preconditions rejects a null result.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.tmx.TmxHelper;

public final class TmxHelperFactory implements Factory<TmxHelper> {
    public final PaymentsModule module;

    public TmxHelperFactory(PaymentsModule module) {
        this.module = module;
    }

    @Override
    public TmxHelper get() {
        module.getClass();
        return Preconditions.checkNotNullFromProvides(new TmxHelper());
    }
}
