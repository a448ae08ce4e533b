package app.network3;

import app.di3.ImageEditorRepository;
import app.support.AppPreferences;
import com.ixritra.android.data.api.BelnoMexApi;
import com.ixritra.android.data.api.SubscriptionApi;
import com.ixritra.android.data.repository.globalshippingcredits.DefaultGlobalShippingCreditsRepository;
import com.ixritra.android.page.imageeditor.DefaultPicsartFilterViewModel;
import com.ixritra.android.util.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Builds, by kind, from two providers: 0 the GraphQL request builder (client, preferences), 1 the
 * shipping credits account API (BelnoMexApi, SubscriptionApi), 2 the filter screen's view model
 * (image editor repository; the second provider is the analytics manager).
 */
public final class SwitchProvider implements Factory {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final int kind;

    public SwitchProvider(Provider firstProvider, Provider secondProvider, int kind) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new GraphQlRequestBuilder((OkHttpClient) firstProvider.get(), (AppPreferences) secondProvider.get());
            case 1:
                return new DefaultGlobalShippingCreditsRepository((BelnoMexApi) firstProvider.get(), (SubscriptionApi) secondProvider.get());
            default:
                DefaultPicsartFilterViewModel filterViewModel = new DefaultPicsartFilterViewModel((ImageEditorRepository) firstProvider.get());
                filterViewModel.setAnalyticsManager((AnalyticsManager) secondProvider.get());
                return filterViewModel;
        }
    }
}
