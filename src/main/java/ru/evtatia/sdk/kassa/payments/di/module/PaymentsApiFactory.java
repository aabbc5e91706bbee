/*
 * Dagger factory that builds a PaymentsApi on each get() call. It resolves the HTTP client, the
 * OkHttp client and the failures mapper from their providers first, then passes them to the static
 * PaymentsModule.providePaymentsApi. The module instance itself supplies nothing, and a null
 * result from the provider method makes Preconditions throw.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.PaymentsApi;
import ru.evtatia.sdk.kassa.payments.api.failures.FailuresMapper;
import ru.evtatia.sdk.kassa.payments.http.ApiHttpClient;

public final class PaymentsApiFactory implements Factory<PaymentsApi> {
    public final PaymentsModule module;

    public final Provider<ApiHttpClient> httpClientProvider;

    public final Provider<OkHttpClient> okHttpClientProvider;

    public final Provider<FailuresMapper> failuresMapperProvider;

    public PaymentsApiFactory(PaymentsModule module, dagger.internal.Provider<ApiHttpClient> httpClientProvider, dagger.internal.Provider<OkHttpClient> okHttpClientProvider, dagger.internal.Provider<FailuresMapper> failuresMapperProvider) {
        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.failuresMapperProvider = failuresMapperProvider;
    }

    @Override
    public PaymentsApi get() {
        PaymentsModule module = this.module;
        ApiHttpClient httpClient = httpClientProvider.get();
        OkHttpClient client = okHttpClientProvider.get();
        FailuresMapper failuresMapper = failuresMapperProvider.get();
        // A null module throws NullPointerException here, after all three providers have already
        // been called.
        module.getClass();
        return (PaymentsApi) Preconditions.checkNotNullFromProvides(PaymentsModule.providePaymentsApi(httpClient, client, failuresMapper));
    }
}
