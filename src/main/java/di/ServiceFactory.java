/*
 * Builds one of four dependencies on each call to get, chosen by the kind set at construction: an
 * AuthProvider, a DefaultCheckoutRepository, an OrderRepository or a Gson. Each case pulls its
 * inputs from the two providers at call time and returns a new object, so nothing is cached here.
 * The module constructor fixes kind at 3, where only the second provider is used.
 */
package di;

import app.modules.AnalyticsModule;
import app.network3.GraphQlRequestBuilder;
import app.support.AppPreferences;
import com.google.gson.GsonBuilder;
import com.ixritra.android.data.api.AuthApi;
import com.ixritra.android.data.api.CheckoutService;
import com.ixritra.android.data.api.OrderApi;
import com.ixritra.android.data.api.ShippingAddressValidationApi;
import com.ixritra.android.data.api.provider.AuthProvider;
import com.ixritra.android.data.repository.DefaultCheckoutRepository;
import com.ixritra.android.data.repository.OrderRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds, by kind, a service from two values: 0 the auth provider (GraphQL builder, AuthApi),
 * 1 the checkout repository (CheckoutService, shipping address validation), 2 the order
 * repository (preferences, OrderApi), 3 the Gson of the given GsonBuilder.
 */
public final class ServiceFactory implements Factory {
    public final Provider firstProvider;
    public final Provider secondProvider;
    /**
     * Values 0, 1 and 2 pick the first three cases; 3 and any other value fall to default and
     * build a Gson.
     */
    public final int kind;

    public ServiceFactory(Provider firstProvider, Provider secondProvider, int kind) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.kind = kind;
    }

    public ServiceFactory(AnalyticsModule module, Provider gsonBuilderProvider) {
        // firstProvider is null, which works only because kind 3 never reads it; the module
        // argument is not kept.
        this(null, gsonBuilderProvider, 3);
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new AuthProvider((GraphQlRequestBuilder) firstProvider.get(), (AuthApi) secondProvider.get());
            case 1:
                return new DefaultCheckoutRepository((CheckoutService) firstProvider.get(), (ShippingAddressValidationApi) secondProvider.get());
            case 2:
                return new OrderRepository((AppPreferences) firstProvider.get(), (OrderApi) secondProvider.get());
            default:
                // Reached for kind 3 or any unlisted kind; the second provider's value must be a
                // GsonBuilder, or the cast throws ClassCastException.
                return ((GsonBuilder) secondProvider.get()).create();
        }
    }
}
