/*
 * Serves as a Dagger factory whose get() picks one of two constructions by the kind fixed at
 * construction. It pulls one value from each of the three providers in first, second, third order
 * and passes them straight to the constructor. Each get() call asks every provider again and
 * returns a new object, so nothing is cached here. The providers are untyped, so the caller must
 * bind them in the order the chosen branch casts them.
 */
package app.di3;

import android.content.Context;

import app.account.api.AccountApi;
import dagger.internal.Factory;
import app.network3.GraphQlRequestBuilder;
import javax.inject.Provider;

import com.ixritra.android.data.api.CartApi;
import com.ixritra.android.data.repository.ProjectListingRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.page.profile.globalshippingcredits.DefaultBelnoMexTransactionsViewModel;
import com.ixritra.android.util.AnalyticsManager;

/**
 * Builds either a {@link ProjectListingRepository} (kind 0) or a shipping credits view model
 * from the three given providers.
 */
public final class ProjectListingOrTransactionsFactory implements Factory {
    /**
     * Only 0 is tested. Any other value takes the default branch, so kind 1 and kind 7 both build
     * the transactions view model.
     */
    public final int kind;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;

    /**
     * The kind comes last here even though it is listed first among the fields. The providers keep
     * their order.
     */
    public ProjectListingOrTransactionsFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider, int kind) {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override // javax.inject.Provider
    public final Object get() {
        Provider thirdProvider = this.thirdProvider;
        Provider secondProvider = this.secondProvider;
        Provider firstProvider = this.firstProvider;
        switch (kind) {
            case 0:
                // These casts need the providers to yield a Context, a request builder and a cart
                // API in that order. A provider bound to another type fails here with
                // ClassCastException.
                Context context = (Context) firstProvider.get();
                GraphQlRequestBuilder requestBuilder = (GraphQlRequestBuilder) secondProvider.get();
                CartApi cartApi = (CartApi) thirdProvider.get();
                return new ProjectListingRepository(context,
                        requestBuilder,
                        cartApi);
            default:
                // The same three providers are read again but cast to account API, user repository
                // and analytics manager. Because kind is final, one factory instance only ever
                // builds one of the two types.
                AccountApi accountApi = (AccountApi) firstProvider.get();
                UserRepository userRepository = (UserRepository) secondProvider.get();
                AnalyticsManager analyticsManager = (AnalyticsManager) thirdProvider.get();
                return new DefaultBelnoMexTransactionsViewModel(accountApi,
                        userRepository,
                        analyticsManager);
        }
    }
}
