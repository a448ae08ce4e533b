/*
 * Like RepositoryFactory, it serves several bindings keyed by kind. Its get() switches on kind and
 * builds a new object on each call from up to three providers, and what each slot holds depends on
 * kind. Kinds 1 and 2 build view models that take the user repository and analytics manager in
 * slots two and three and differ only in the first slot: the free prints remote or the account
 * API. Kind 3 reads only the first two slots.
 */
package app.di3;

import android.app.Application;
import app.account.api.AccountApi;
import app.modules.AnalyticsModule;
import app.support.AppPreferences;
import com.ixritra.android.data.api.MobileDeviceApi;
import com.ixritra.android.data.repository.DefaultImageEditorRepository;
import com.ixritra.android.data.repository.DeviceRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.page.freeprints.transactions.DefaultFreePrintsHistoryViewModel;
import com.ixritra.android.page.profile.globalshippingcredits.DefaultBelnoMexDetailsViewModel;
import com.ixritra.android.util.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds, by kind, from three providers: 0 the device repository (application, MobileDeviceApi,
 * preferences), 1 the free prints history view model, 2 the shipping credits details view model,
 * 3 the image editor repository (application, analytics).
 */
public final class ViewModelFactory implements Factory {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    /**
     * Any value other than 0, 1 or 2, negative ones included, lands in the default branch and
     * builds the image editor repository.
     */
    public final int kind;

    public ViewModelFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider, int kind) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.kind = kind;
    }

    /**
     * Fixes kind 3 and puts the application and analytics providers in the first two slots, the
     * only ones that branch reads.
     */
    public ViewModelFactory(AnalyticsModule module, Provider applicationProvider, Provider analyticsManagerProvider) {
        this(applicationProvider, analyticsManagerProvider, null, 3);
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                DeviceRepository deviceRepository = new DeviceRepository((Application) firstProvider.get(), (MobileDeviceApi) secondProvider.get());
                // The preferences are assigned after construction, so the DeviceRepository
                // constructor runs before the repository has them.
                deviceRepository.sharedPreferenceManager = (AppPreferences) thirdProvider.get();
                return deviceRepository;
            }
            case 1:
                // The first slot must supply a FreePrintsRemote here. In kind 2 the same slot
                // supplies an AccountApi.
                return new DefaultFreePrintsHistoryViewModel((FreePrintsRemote) firstProvider.get(), (UserRepository) secondProvider.get(), (AnalyticsManager) thirdProvider.get());
            case 2:
                return new DefaultBelnoMexDetailsViewModel((AccountApi) firstProvider.get(), (UserRepository) secondProvider.get(), (AnalyticsManager) thirdProvider.get());
            default:
                return new DefaultImageEditorRepository((Application) firstProvider.get(), (AnalyticsManager) secondProvider.get());
        }
    }
}
