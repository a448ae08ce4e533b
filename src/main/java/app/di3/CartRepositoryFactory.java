/*
 * Dagger factory that builds a new CartRepository on each get from six providers, held as raw
 * Provider fields. Three values go into the constructor and three are assigned to public fields
 * afterwards. As a result, code in CartRepository's constructor runs before the menu repository,
 * the analytics manager and the preferences are set.
 */
package app.di3;

import android.app.Application;
import app.network3.GraphQlRequestBuilder;
import app.support.AppPreferences;
import com.ixritra.android.data.api.ApiTag;
import com.ixritra.android.data.repository.CartRepository;
import com.ixritra.android.data.repository.ProductMenuRepository;
import com.ixritra.android.util.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the cart repository and then sets the catalogue, analytics and preferences that it reads
 * later.
 */
public final class CartRepositoryFactory implements Factory {
    public final Provider applicationProvider;
    public final Provider graphQlProvider;
    public final Provider cartApiProvider;
    public final Provider productMenuRepositoryProvider;
    public final Provider analyticsManagerProvider;
    public final Provider preferencesProvider;

    public CartRepositoryFactory(Provider applicationProvider, Provider graphQlProvider, Provider cartApiProvider,
                                 Provider productMenuRepositoryProvider, Provider analyticsManagerProvider, Provider preferencesProvider) {
        this.applicationProvider = applicationProvider;
        this.graphQlProvider = graphQlProvider;
        this.cartApiProvider = cartApiProvider;
        this.productMenuRepositoryProvider = productMenuRepositoryProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Calls each provider once per get, in field order, and casts its result to the type the
     * constructor or field expects. A provider that yields another type throws ClassCastException.
     * No instance is cached, so two calls give two repositories.
     */
    @Override
    public final Object get() {
        CartRepository cartRepository = new CartRepository((Application) applicationProvider.get(),
                (GraphQlRequestBuilder) graphQlProvider.get(), (ApiTag) cartApiProvider.get());
        cartRepository.productMenuRepository = (ProductMenuRepository) productMenuRepositoryProvider.get();
        cartRepository.analyticsManager = (AnalyticsManager) analyticsManagerProvider.get();
        cartRepository.sharedPreferenceManager = (AppPreferences) preferencesProvider.get();
        return cartRepository;
    }
}
