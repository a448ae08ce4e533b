/*
 * A Dagger factory that serves one of five REST interfaces, picked by the index given at
 * construction. It uses whatever its provider returns on each get, cast to Retrofit without a
 * check, so that provider must yield a Retrofit.
 */
package nh;

import app.modules.AnalyticsModule;
import com.ixritra.android.data.api.AuthApi;
import com.ixritra.android.data.api.BelnoMexApi;
import com.ixritra.android.data.api.CartApi;
import com.ixritra.android.data.api.SubscriptionApi;
import com.ixritra.android.data.api.MobileDeviceApi;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Creates the REST interface that its index names, on the main API host.
 */
public final class IndexedProvider implements Factory {
    public final AnalyticsModule module;
    public final Provider retrofitProvider;
    public final int index;

    public IndexedProvider(AnalyticsModule module, Provider retrofitProvider, int index) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.index = index;
    }

    @Override
    public final Object get() {
        Retrofit retrofit = (Retrofit) retrofitProvider.get();
        // 0 gives MobileDeviceApi, 1 BelnoMexApi, 2 CartApi, 3 AuthApi and 4 SubscriptionApi. The
        // same index on ChainedProvider or SwitchedProvider gives a different interface.
        switch (index) {
            case 0:
                return retrofit.create(MobileDeviceApi.class);
            case 1:
                return retrofit.create(BelnoMexApi.class);
            case 2:
                return retrofit.create(CartApi.class);
            case 3:
                return retrofit.create(AuthApi.class);
            case 4:
                return retrofit.create(SubscriptionApi.class);
            // An index outside 0 to 4 only throws once get is called.
            default:
                throw new IllegalArgumentException("no REST interface has index " + index);
        }
    }
}
