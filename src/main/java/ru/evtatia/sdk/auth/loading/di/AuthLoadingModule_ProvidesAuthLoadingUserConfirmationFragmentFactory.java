/*
 * Supplies a Fragment that an AuthLoadingModule builds from a Router, a ProcessMapper and a
 * ResourceMapper. The constructor only stores the module and three providers; get() asks each
 * provider for its value on every call, hands the values to the module's
 * providesAuthLoadingUserConfirmationFragment and passes the result through g_2.d before returning
 * it.
 */
package ru.evtatia.sdk.auth.loading.di;

import androidx.fragment.app.Fragment;

import hg.d_2;
import hg.g_2;

import lg.a_2;

import ru.evtatia.sdk.auth.router.ProcessMapper;
import ru.evtatia.sdk.auth.router.Router;
import ru.evtatia.sdk.auth.utils.ResourceMapper;

public final class AuthLoadingModule_ProvidesAuthLoadingUserConfirmationFragmentFactory implements d_2<Fragment> {

    private final AuthLoadingModule module;

    private final a_2<Router> routerProvider;

    private final a_2<ProcessMapper> processMapperProvider;

    private final a_2<ResourceMapper> resourceMapperProvider;

    public AuthLoadingModule_ProvidesAuthLoadingUserConfirmationFragmentFactory(
            AuthLoadingModule module, a_2<Router> routerProvider, a_2<ProcessMapper> processMapperProvider,
            a_2<ResourceMapper> resourceMapperProvider) {
        this.module = module;
        this.routerProvider = routerProvider;
        this.processMapperProvider = processMapperProvider;
        this.resourceMapperProvider = resourceMapperProvider;
    }

    @Override
    public Fragment get() {
        // Providers are read when get() is called, not at construction, so each call uses whatever
        // they supply at that moment; whether a new fragment is created each time is up to the
        // module.
        return providesAuthLoadingUserConfirmationFragment(module, routerProvider.get(), processMapperProvider.get(), resourceMapperProvider.get());
    }

    /**
     * Static equivalent of the constructor.
     */
    public static AuthLoadingModule_ProvidesAuthLoadingUserConfirmationFragmentFactory create(
            AuthLoadingModule module, a_2<Router> routerProvider, a_2<ProcessMapper> processMapperProvider,
            a_2<ResourceMapper> resourceMapperProvider) {
        return new AuthLoadingModule_ProvidesAuthLoadingUserConfirmationFragmentFactory(module, routerProvider, processMapperProvider, resourceMapperProvider);
    }

    public static Fragment providesAuthLoadingUserConfirmationFragment(AuthLoadingModule instance,
                                                                       Router router,
                                                                       ProcessMapper processMapper,
                                                                       ResourceMapper resourceMapper) {
        // Static entry point that lets a caller holding the three values already skip the
        // providers.
        return g_2.d(instance.providesAuthLoadingUserConfirmationFragment(router, processMapper, resourceMapper));
    }
}
