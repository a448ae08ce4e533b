package app.di3;

import android.app.Application;
import app.support.AppPreferences;
import com.ixritra.android.data.api.IdentityApi;
import com.ixritra.android.data.api.StoreInfoApi;
import com.ixritra.android.data.api.provider.AuthProvider;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.util.AnalyticsManager;
import im.ServiceProvider;
import mm.InstanceProvider;

/**
 * Builds the user repository from the application, the sign-in provider, the store and identity
 * APIs, the preferences and the analytics manager.
 */
public final class UserRepositoryFactory implements ServiceProvider {
    public final InstanceProvider applicationProvider;
    public final InstanceProvider authProvider;
    public final InstanceProvider storeInfoApiProvider;
    public final InstanceProvider identityApiProvider;
    public final InstanceProvider preferencesProvider;
    public final InstanceProvider analyticsManagerProvider;

    public UserRepositoryFactory(InstanceProvider applicationProvider, InstanceProvider authProvider, InstanceProvider storeInfoApiProvider,
                                 InstanceProvider identityApiProvider, InstanceProvider preferencesProvider, InstanceProvider analyticsManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.authProvider = authProvider;
        this.storeInfoApiProvider = storeInfoApiProvider;
        this.identityApiProvider = identityApiProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    @Override
    public final Object get() {
        return new UserRepository((Application) applicationProvider.get(), (AuthProvider) authProvider.get(),
                (StoreInfoApi) storeInfoApiProvider.get(), (IdentityApi) identityApiProvider.get(),
                (AppPreferences) preferencesProvider.get(), (AnalyticsManager) analyticsManagerProvider.get());
    }
}
