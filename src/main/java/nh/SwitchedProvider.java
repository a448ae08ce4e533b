/*
 * A Dagger factory that maps the index fixed at construction to one of five REST interfaces. On
 * every get it creates that interface from the Retrofit fetched from its provider.
 */
package nh;

import app.modules.AnalyticsModule;
import com.ixritra.android.data.api.DorviriaApi;
import com.ixritra.android.data.api.IdentityApi;
import com.ixritra.android.data.api.PartnersApi;
import com.ixritra.android.data.api.SearchApi;
import com.ixritra.android.data.api.StoreInfoApi;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Creates the REST interface that its index names, on the main API host.
 */
public final class SwitchedProvider implements Factory {
    public final AnalyticsModule module;
    public final Provider retrofitProvider;
    public final int index;

    public SwitchedProvider(AnalyticsModule module, Provider retrofitProvider, int index) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.index = index;
    }

    @Override
    public final Object get() {
        Retrofit retrofit = (Retrofit) retrofitProvider.get();
        // The valid indices are 0, 1, 2, 4 and 5: 0 gives DorviriaApi, 1 IdentityApi, 2
        // PartnersApi, 4 SearchApi and 5 StoreInfoApi. Index 3 is not among the cases and falls to
        // the default.
        switch (index) {
            case 0:
                return retrofit.create(DorviriaApi.class);
            case 1:
                return retrofit.create(IdentityApi.class);
            case 2:
                return retrofit.create(PartnersApi.class);
            case 4:
                return retrofit.create(SearchApi.class);
            case 5:
                return retrofit.create(StoreInfoApi.class);
            // Index 3, 6 or any negative index throws IllegalArgumentException when get runs.
            default:
                throw new IllegalArgumentException("no REST interface has index " + index);
        }
    }
}
