package app.di3;

import android.app.Application;
import app.network3.GraphQlRequestBuilder;
import app.support.AppPreferences;
import com.ixritra.android.data.api.ApiTag;
import com.ixritra.android.data.repository.CartRepository;
import com.ixritra.android.data.repository.ProductMenuRepository;
import com.ixritra.android.util.AnalyticsManager;
import im.ServiceProvider;
import mm.InstanceProvider;

/**
 * Builds the cart repository and then sets the catalogue, analytics and preferences that it reads
 * later.
 */
public final class CartRepositoryFactory implements ServiceProvider {
    public final InstanceProvider applicationProvider;
    public final InstanceProvider graphQlProvider;
    public final InstanceProvider cartApiProvider;
    public final InstanceProvider productMenuRepositoryProvider;
    public final InstanceProvider analyticsManagerProvider;
    public final InstanceProvider preferencesProvider;

    public CartRepositoryFactory(InstanceProvider applicationProvider, InstanceProvider graphQlProvider, InstanceProvider cartApiProvider,
                                 InstanceProvider productMenuRepositoryProvider, InstanceProvider analyticsManagerProvider, InstanceProvider preferencesProvider) {
        this.applicationProvider = applicationProvider;
        this.graphQlProvider = graphQlProvider;
        this.cartApiProvider = cartApiProvider;
        this.productMenuRepositoryProvider = productMenuRepositoryProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.preferencesProvider = preferencesProvider;
    }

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
