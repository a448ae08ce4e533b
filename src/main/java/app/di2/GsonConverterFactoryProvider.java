/*
 * Supplies a Retrofit GsonConverterFactory wrapping the Gson from its provider. In AppComponent
 * that provider is memoized, so each converter factory made here uses the one shared Gson.
 */
package app.di2;

import com.google.gson.Gson;

import app.modules.AnalyticsModule;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

public final class GsonConverterFactoryProvider implements Factory {

    public final AnalyticsModule applicationModule;
    public final Provider<Gson> gsonProvider;

    public GsonConverterFactoryProvider(AnalyticsModule applicationModule, Provider<Gson> gsonProvider) {

        this.applicationModule = applicationModule;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public final Object get() {
        Gson gson = gsonProvider.get();
        return GsonConverterFactory.create(gson);

    }
}
