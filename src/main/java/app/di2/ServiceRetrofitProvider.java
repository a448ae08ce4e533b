/*
 * Fetches the endpoint URL and a Retrofit.Builder from its providers on every get, applies the URL
 * as the base and returns the built Retrofit; the stored module is not used.
 */
package app.di2;

import okhttp3.HttpUrl;
import dagger.internal.Factory;
import app.modules.AnalyticsModule;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ServiceRetrofitProvider implements Factory {

    public final AnalyticsModule module;
    public final Provider<HttpUrl> endpointProvider;
    public final Provider<Retrofit.Builder> builderProvider;

    public ServiceRetrofitProvider(AnalyticsModule module, Provider<HttpUrl> endpointProvider, Provider<Retrofit.Builder> builderProvider) {
        this.module = module;
        this.endpointProvider = endpointProvider;
        this.builderProvider = builderProvider;
    }

    @Override
    public final Object get() {
        HttpUrl endpoint = endpointProvider.get();
        Retrofit.Builder builder = builderProvider.get();
        // baseUrl mutates the builder it is given, so the builder obtained on this call carries
        // this endpoint into build.
        builder.baseUrl(endpoint);
        return builder.build();
    }
}
