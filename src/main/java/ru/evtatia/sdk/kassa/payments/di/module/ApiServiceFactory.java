/*
 * Dagger factory that builds an ApiService on every get() call. It reads the HTTP client, the
 * OkHttp client and the failures mapper from their providers, in that order, and passes them to
 * the static ApiModule.provideApiService. The stored module is only null-checked. If the provider
 * method returns null, Preconditions throws instead of returning it.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.ApiService;
import ru.evtatia.sdk.kassa.payments.api.failures.FailuresMapper;
import ru.evtatia.sdk.kassa.payments.http.ApiHttpClient;

public final class ApiServiceFactory implements Factory<ApiService> {
    public final ApiModule module;

    public final Provider<ApiHttpClient> httpClientProvider;

    public final Provider<OkHttpClient> okHttpClientProvider;

    public final Provider<FailuresMapper> failuresMapperProvider;

    public ApiServiceFactory(ApiModule module, dagger.internal.Provider<ApiHttpClient> httpClientProvider, dagger.internal.Provider<OkHttpClient> okHttpClientProvider, dagger.internal.Provider<FailuresMapper> failuresMapperProvider) {
        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.failuresMapperProvider = failuresMapperProvider;
    }

    @Override
    public ApiService get() {
        ApiModule module = this.module;
        ApiHttpClient httpClient = httpClientProvider.get();
        OkHttpClient client = okHttpClientProvider.get();
        FailuresMapper failuresMapper = failuresMapperProvider.get();
        // Throws NullPointerException for a null module, but only after all three providers have
        // already been resolved.
        module.getClass();
        return (ApiService) Preconditions.checkNotNullFromProvides(ApiModule.provideApiService(httpClient, client, failuresMapper));
    }
}
