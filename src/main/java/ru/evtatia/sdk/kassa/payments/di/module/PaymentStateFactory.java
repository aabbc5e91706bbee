/*
 * Dagger factory that creates a new PaymentState on every get(), so each result starts with
 * enabled false and an empty options list.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.payment.PaymentState;

public final class PaymentStateFactory implements Factory<PaymentState> {
    public final FlowModule module;

    public PaymentStateFactory(FlowModule module) {
        this.module = module;
    }

    @Override
    public PaymentState get() {
        module.getClass();
        return Preconditions.checkNotNullFromProvides(new PaymentState());
    }
}
