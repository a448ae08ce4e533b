/*
 * A Dagger factory for HomePageApi. get collects the URL, GsonBuilder and client builder from
 * their providers, makes a new deserialiser, and passes them all to the static create, which
 * callers may also use directly with their own parts. create registers the deserialiser for
 * HomePageComponentData before building the Gson, so every value of that type in a response is
 * read through it.
 */
package nh;

import app.modules.AnalyticsModule;
import com.google.gson.GsonBuilder;
import com.ixritra.android.data.api.HomePageApi;
import com.ixritra.android.data.model.HomePageComponentData;
import com.ixritra.android.data.serialisers.HomePageComponentDataDeserialiser;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the home page API with its own Gson, which reads the home page components through
 * HomePageComponentDataDeserialiser.
 */
public final class HomePageApiFactory implements Factory {
    public final AnalyticsModule module;
    public final Provider<HttpUrl> apiUrlProvider;
    public final Provider<GsonBuilder> gsonBuilderProvider;
    public final Provider<OkHttpClient.Builder> httpClientBuilderProvider;

    public HomePageApiFactory(AnalyticsModule module, Provider apiUrlProvider, Provider gsonBuilderProvider, Provider httpClientBuilderProvider) {
        this.module = module;
        this.apiUrlProvider = apiUrlProvider;
        this.gsonBuilderProvider = gsonBuilderProvider;
        this.httpClientBuilderProvider = httpClientBuilderProvider;
    }

    /**
     * create changes the GsonBuilder it is given. If that builder is shared, Gson instances
     * created from it later also use this deserialiser.
     */
    public static HomePageApi create(AnalyticsModule module, HttpUrl apiUrl, GsonBuilder gsonBuilder, OkHttpClient.Builder httpClientBuilder, HomePageComponentDataDeserialiser deserialiser) {
        // This registration has to come before gsonBuilder.create(), because a Gson only takes the
        // adapters registered before it is built.
        gsonBuilder.registerTypeAdapter(HomePageComponentData.class, deserialiser);
        return new Retrofit.Builder()
                .baseUrl(apiUrl)
                .callFactory(new OkHttpClient(httpClientBuilder))
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .build()
                .create(HomePageApi.class);
    }

    @Override
    public final Object get() {
        // Each get builds a fresh Retrofit and a fresh deserialiser.
        return create(module, apiUrlProvider.get(), gsonBuilderProvider.get(), httpClientBuilderProvider.get(), new HomePageComponentDataDeserialiser());
    }
}
