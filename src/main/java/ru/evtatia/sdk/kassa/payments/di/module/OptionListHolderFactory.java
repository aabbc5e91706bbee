/*
 * Dagger factory that returns a new OptionListHolderImpl, typed as OptionListHolder, on every
 * get() call. The FlowModule is kept only so get() can null-check it.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.paymentOptionList.OptionListHolder;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.OptionListHolderImpl;

public final class OptionListHolderFactory implements Factory<OptionListHolder> {
    public final FlowModule module;

    public OptionListHolderFactory(FlowModule module) {
        this.module = module;
    }

    @Override
    public OptionListHolder get() {
        module.getClass();
        return Preconditions.checkNotNullFromProvides(new OptionListHolderImpl());
    }
}
