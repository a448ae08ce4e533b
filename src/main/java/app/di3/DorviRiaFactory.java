package app.di3;

import app.network3.GraphQlRequestBuilder;
import app.support.AppPreferences;
import com.ixritra.android.data.api.DorviriaApi;
import com.ixritra.android.data.api.HomePageApi;
import com.ixritra.android.data.repository.DorviRiaRepository;
import com.ixritra.android.data.repository.ProductMenuRepository;
import com.ixritra.android.data.room.dao.ProductMenuRoomDao;
import com.ixritra.android.util.AnalyticsManager;
import im.ServiceProvider;
import mm.InstanceProvider;

/**
 * Builds, by kind, from four providers: 0 the e-photobook repository (DorviriaApi, preferences,
 * analytics, product menus), 1 the product menu repository (HomePageApi, GraphQL builder,
 * analytics, menu store).
 */
public final class DorviRiaFactory implements ServiceProvider {
    public final InstanceProvider firstProvider;
    public final InstanceProvider secondProvider;
    public final InstanceProvider thirdProvider;
    public final InstanceProvider fourthProvider;
    public final int kind;

    public DorviRiaFactory(InstanceProvider firstProvider, InstanceProvider secondProvider, InstanceProvider thirdProvider, InstanceProvider fourthProvider, int kind) {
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
                throw new IllegalArgumentException("no repository has kind " + kind);
        }
    }
}
