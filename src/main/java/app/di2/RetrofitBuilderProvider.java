/*
 * Assembles a Retrofit.Builder from an OkHttp client builder and a converter factory, both taken
 * from providers on each get. The result is left unbuilt because no base URL is set here.
 */
package app.di2;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import app.modules.AnalyticsModule;
import javax.inject.Provider;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RetrofitBuilderProvider implements Factory {

    public final AnalyticsModule module;
    public final Provider<OkHttpClient.Builder> clientBuilderProvider;
    public final Provider<Converter.Factory> converterFactoryProvider;

    public RetrofitBuilderProvider(AnalyticsModule module, Provider<OkHttpClient.Builder> clientBuilderProvider, Provider<Converter.Factory> converterFactoryProvider) {
        this.module = module;
        this.clientBuilderProvider = clientBuilderProvider;
        this.converterFactoryProvider = converterFactoryProvider;
    }

    @Override
    public final Object get() {
        OkHttpClient.Builder clientBuilder = clientBuilderProvider.get();
        Converter.Factory converterFactory = converterFactoryProvider.get();
        Retrofit.Builder builder = new Retrofit.Builder();
        // A new OkHttpClient is made from the builder on every get, so clients are not shared
        // between calls.
        builder.callFactory(new OkHttpClient(clientBuilder));
        builder.addConverterFactory(converterFactory);
        // Callers must add a base URL before calling build.
        return builder;
    }
}
