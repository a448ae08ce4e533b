/*
 * A Dagger factory for UserRepository. Its constructor only stores six providers, and get() asks
 * each one once and passes the results in field order to a new repository. Nothing is cached, so
 * each get() yields a separate UserRepository built from whatever the providers return at that
 * moment.
 */
package app.di3;

import android.app.Application;
import app.support.AppPreferences;
import com.ixritra.android.data.api.IdentityApi;
import com.ixritra.android.data.api.StoreInfoApi;
import com.ixritra.android.data.api.provider.AuthProvider;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.util.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the user repository from the application, the sign-in provider, the store and identity
 * APIs, the preferences and the analytics manager.
 */
public final class UserRepositoryFactory implements Factory {
    public final Provider applicationProvider;
    public final Provider authProvider;
    public final Provider storeInfoApiProvider;
    public final Provider identityApiProvider;
    public final Provider preferencesProvider;
    public final Provider analyticsManagerProvider;

    /**
     * The providers are taken in the order get() passes them on. The compiler does not check that
     * order, so swapping two providers shows up only as a ClassCastException when get() casts
     * them.
     */
    public UserRepositoryFactory(Provider applicationProvider, Provider authProvider, Provider storeInfoApiProvider,
                                 Provider identityApiProvider, Provider preferencesProvider, Provider analyticsManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.authProvider = authProvider;
        this.storeInfoApiProvider = storeInfoApiProvider;
        this.identityApiProvider = identityApiProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    @Override
    public final Object get() {
        // A provider that throws stops the build here, and no repository is returned.
        return new UserRepository((Application) applicationProvider.get(), (AuthProvider) authProvider.get(),
                (StoreInfoApi) storeInfoApiProvider.get(), (IdentityApi) identityApiProvider.get(),
                (AppPreferences) preferencesProvider.get(), (AnalyticsManager) analyticsManagerProvider.get());
    }
}
