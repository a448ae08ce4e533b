/*
 * Dagger factory that builds a new service on each get from a single provider, choosing the class
 * by kind.
 */
package app.di3;

import android.content.Context;
import com.ixritra.android.data.api.FreePrintsApi;
import com.ixritra.android.data.api.PartnersApi;
import com.ixritra.android.data.api.SearchApi;
import com.ixritra.android.data.repository.DefaultFreePrintsRepository;
import com.ixritra.android.data.repository.PartnerRepository;
import com.ixritra.android.data.repository.search.DefaultSearchRepository;
import com.ixritra.android.util.NotificationManagerPB;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds, by kind, a service that needs one value: 0 the free prints repository, 1 the partner
 * repository, 2 the search repository, 3 the notification manager.
 */
public final class FreePrintsFactory implements Factory {
    public final Provider provider;
    public final int kind;

    public FreePrintsFactory(Provider provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // The provider's value is cast for the chosen constructor: FreePrintsApi for 0,
        // PartnersApi for 1, SearchApi for 2 and Context for the default. Any kind other than 0, 1
        // or 2 falls to the default, so kind 5 builds a NotificationManagerPB and needs a Context.
        switch (kind) {
            case 0:
                return new DefaultFreePrintsRepository((FreePrintsApi) provider.get());
            case 1:
                return new PartnerRepository((PartnersApi) provider.get());
            case 2:
                return new DefaultSearchRepository((SearchApi) provider.get());
            default:
                return new NotificationManagerPB((Context) provider.get());
        }
    }
}
