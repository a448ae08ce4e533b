/*
 * A Dagger factory that serves one of five REST interfaces, chosen by the index fixed at
 * construction. Each get fetches the Retrofit from its provider again and creates the interface on
 * it.
 */
package nh;

import app.modules.AnalyticsModule;
import com.ixritra.android.data.api.FreePrintsApi;
import com.ixritra.android.data.api.ApiTag;
import com.ixritra.android.data.api.EditorProjectApi;
import com.ixritra.android.data.api.ShippingAddressValidationApi;
import com.ixritra.android.data.api.LanguagesApi;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Creates the REST interface that its index names, on the host of the Retrofit it is given.
 */
public final class ChainedProvider implements Factory {
    public final AnalyticsModule module;
    public final Provider retrofitProvider;
    public final int index;

    public ChainedProvider(AnalyticsModule module, Provider retrofitProvider, int index) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.index = index;
    }

    @Override
    public final Object get() {
        Retrofit retrofit = (Retrofit) retrofitProvider.get();
        // Indices 0 to 4 map in order to ApiTag, FreePrintsApi, LanguagesApi, EditorProjectApi and
        // ShippingAddressValidationApi. For example, index 2 gives LanguagesApi.
        switch (index) {
            case 0:
                return retrofit.create(ApiTag.class);
            case 1:
                return retrofit.create(FreePrintsApi.class);
            case 2:
                return retrofit.create(LanguagesApi.class);
            case 3:
                return retrofit.create(EditorProjectApi.class);
            case 4:
                return retrofit.create(ShippingAddressValidationApi.class);
            // Any other index, negative ones included, is accepted by the constructor and only
            // throws here, when get runs.
            default:
                throw new IllegalArgumentException("no REST interface has index " + index);
        }
    }
}
