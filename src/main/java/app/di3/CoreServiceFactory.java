/*
 * Dagger factory that builds a new service on each get from one provider, choosing the class by
 * kind.
 */
package app.di3;

import android.app.Application;
import android.content.Context;
import app.support.AppPreferences;
import com.ixritra.android.data.api.LanguagesApi;
import com.ixritra.android.data.repository.AffiliateInformationRepository;
import com.ixritra.android.data.repository.DefaultLanguageRepository;
import com.ixritra.android.util.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds, by kind, a service that needs one value: 0 the affiliate repository, 1 the language
 * repository, 2 the analytics manager, 3 the app's preferences.
 */
public final class CoreServiceFactory implements Factory {
    public final Provider provider;
    public final int kind;

    public CoreServiceFactory(Provider provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    /**
     * The provider's value is cast to what the chosen constructor takes: an Application for 0 and
     * for the default, a LanguagesApi for 1, and a Context for 2. The default also catches every
     * kind above 3, so kind 7 builds an AppPreferences instead of failing.
     */
    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new AffiliateInformationRepository((Application) provider.get());
            case 1:
                return new DefaultLanguageRepository((LanguagesApi) provider.get());
            case 2:
                return new AnalyticsManager((Context) provider.get());
            default:
                return new AppPreferences((Application) provider.get());
        }
    }
}
