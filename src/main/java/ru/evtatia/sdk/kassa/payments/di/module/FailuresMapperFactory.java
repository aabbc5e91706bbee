/*
 * Dagger factory that creates a new JacksonFailuresMapper on every get() call. The mapper wraps
 * the object mapper returned by JacksonBaseObjectMapperKt.getJacksonBaseObjectMapper().
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.api.JacksonBaseObjectMapperKt;
import ru.evtatia.sdk.kassa.payments.api.failures.FailuresMapper;
import ru.evtatia.sdk.kassa.payments.api.failures.JacksonFailuresMapper;

public final class FailuresMapperFactory implements Factory<FailuresMapper> {
    public final PaymentsModule module;

    public FailuresMapperFactory(PaymentsModule module) {
        this.module = module;
    }

    @Override
    public FailuresMapper get() {
        // Only a null check: no module state is used, so a null module fails here with
        // NullPointerException.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(new JacksonFailuresMapper(JacksonBaseObjectMapperKt.getJacksonBaseObjectMapper()));
    }
}
