/*
 * Builds a Retrofit instance by taking an HttpUrl and a Retrofit.Builder from its two providers,
 * setting the URL as the base and building; the module field is stored but not read here.
 */
package app.di2;

import okhttp3.HttpUrl;
import dagger.internal.Factory;
import app.modules.AnalyticsModule;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ApiRetrofitProvider implements Factory {

    public final AnalyticsModule module;
    public final Provider<HttpUrl> endpointProvider;
    public final Provider<Retrofit.Builder> builderProvider;

    public ApiRetrofitProvider(AnalyticsModule module, Provider<HttpUrl> endpointProvider, Provider<Retrofit.Builder> builderProvider) {
        this.module = module;
        this.endpointProvider = endpointProvider;
        this.builderProvider = builderProvider;
    }

    @Override
    public final Object get() {
        HttpUrl endpoint = endpointProvider.get();
        Retrofit.Builder builder = builderProvider.get();
        // Retrofit's build rejects a builder with no base URL, so this call must come first.
        builder.baseUrl(endpoint);
        return builder.build();
    }
}
