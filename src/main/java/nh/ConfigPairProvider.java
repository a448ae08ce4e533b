/*
 * A Dagger factory whose get builds a whole Retrofit on every call and returns its OrderApi. The
 * Retrofit uses the API URL, a client made from the injected OkHttpClient.Builder, and a Gson
 * created from the injected GsonBuilder.
 */
package nh;

import app.modules.AnalyticsModule;
import com.google.gson.GsonBuilder;
import com.ixritra.android.data.api.OrderApi;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the orders API on the main API host, with a Gson of its own made from the shared
 * GsonBuilder.
 */
public final class ConfigPairProvider implements Factory {
    public final AnalyticsModule module;
    public final Provider<HttpUrl> apiUrlProvider;
    public final Provider<GsonBuilder> gsonBuilderProvider;
    public final Provider<OkHttpClient.Builder> httpClientBuilderProvider;

    public ConfigPairProvider(AnalyticsModule module, Provider apiUrlProvider, Provider gsonBuilderProvider, Provider httpClientBuilderProvider) {
        this.module = module;
        this.apiUrlProvider = apiUrlProvider;
        this.gsonBuilderProvider = gsonBuilderProvider;
        this.httpClientBuilderProvider = httpClientBuilderProvider;
    }

    @Override
    public final Object get() {
        // The Gson is created at this moment. Type adapters registered on the GsonBuilder before
        // this call are therefore included, and later registrations are not.
        return new Retrofit.Builder()
                .baseUrl(apiUrlProvider.get())
                .callFactory(new OkHttpClient(httpClientBuilderProvider.get()))
                .addConverterFactory(GsonConverterFactory.create(gsonBuilderProvider.get().create()))
                .build()
                .create(OrderApi.class);
    }
}
