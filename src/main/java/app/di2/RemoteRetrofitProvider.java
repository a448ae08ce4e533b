/*
 * Produces a Retrofit object on each get call. The endpoint provider supplies the base HttpUrl,
 * the builder provider supplies a Retrofit.Builder, and the two are joined and built.
 */
package app.di2;

import okhttp3.HttpUrl;
import dagger.internal.Factory;
import app.modules.AnalyticsModule;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RemoteRetrofitProvider implements Factory {

    public final AnalyticsModule module;
    public final Provider<HttpUrl> endpointProvider;
    public final Provider<Retrofit.Builder> builderProvider;

    public RemoteRetrofitProvider(AnalyticsModule module, Provider<HttpUrl> endpointProvider, Provider<Retrofit.Builder> builderProvider) {
        this.module = module;
        this.endpointProvider = endpointProvider;
        this.builderProvider = builderProvider;
    }

    @Override
    public final Object get() {
        HttpUrl endpoint = endpointProvider.get();
        Retrofit.Builder builder = builderProvider.get();
        // Setting the base URL before build is required, because Retrofit's build throws when none
        // is set.
        builder.baseUrl(endpoint);
        return builder.build();
    }
}
