/*
 * Dagger factory that builds a new repository on each get from four providers whose meaning
 * depends on kind. The same four fields feed either constructor, so one instance serves only the
 * kind it was made with.
 */
package app.di3;

import app.network3.GraphQlRequestBuilder;
import app.support.AppPreferences;
import com.ixritra.android.data.api.DorviriaApi;
import com.ixritra.android.data.api.HomePageApi;
import com.ixritra.android.data.repository.DorviRiaRepository;
import com.ixritra.android.data.repository.ProductMenuRepository;
import com.ixritra.android.data.room.dao.ProductMenuRoomDao;
import com.ixritra.android.util.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds, by kind, from four providers: 0 the e-photobook repository (DorviriaApi, preferences,
 * analytics, product menus), 1 the product menu repository (HomePageApi, GraphQL builder,
 * analytics, menu store).
 */
public final class DorviRiaFactory implements Factory {
    /**
     * Each provider's value is cast by kind: firstProvider must yield a DorviriaApi for kind 0 and
     * a HomePageApi for kind 1. The other three positions follow the same rule.
     */
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;
    public final int kind;

    public DorviRiaFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, int kind) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new DorviRiaRepository((DorviriaApi) firstProvider.get(), (AppPreferences) secondProvider.get(), (AnalyticsManager) thirdProvider.get(), (ProductMenuRepository) fourthProvider.get());
            case 1:
                return new ProductMenuRepository((HomePageApi) firstProvider.get(), (GraphQlRequestBuilder) secondProvider.get(), (AnalyticsManager) thirdProvider.get(), (ProductMenuRoomDao) fourthProvider.get());
            default:
                // Any kind other than 0 or 1 throws; kind 2, for example, fails with "no
                // repository has kind 2". The other kind-switched factories fall back to a default
                // class instead.
                throw new IllegalArgumentException("no repository has kind " + kind);
        }
    }
}
