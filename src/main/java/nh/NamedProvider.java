/*
 * A Dagger factory whose get builds a fresh Retrofit each time and returns its CheckoutService.
 * The Retrofit uses the API URL and a client made from the injected builder.
 */
package nh;

import app.modules.AnalyticsModule;
import com.ixritra.android.data.api.CheckoutService;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the checkout REST interface on the main API host, over a client made from the shared
 * builder.
 */
public final class NamedProvider implements Factory {
    public final AnalyticsModule module;
    public final Provider<HttpUrl> apiUrlProvider;
    public final Provider<OkHttpClient.Builder> httpClientBuilderProvider;

    public NamedProvider(AnalyticsModule module, Provider apiUrlProvider, Provider httpClientBuilderProvider) {
        this.module = module;
        this.apiUrlProvider = apiUrlProvider;
        this.httpClientBuilderProvider = httpClientBuilderProvider;
    }

    @Override
    public final Object get() {
        // Unlike ConfigPairProvider and HomePageApiFactory, this calls
        // GsonConverterFactory.create() with no argument and so gets a default Gson. Adapters
        // registered on the shared GsonBuilder do not apply to checkout responses.
        return new Retrofit.Builder()
                .baseUrl(apiUrlProvider.get())
                .callFactory(new OkHttpClient(httpClientBuilderProvider.get()))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CheckoutService.class);
    }
}
