/*
 * One Dagger factory serves four bindings, chosen by the kind it was built with. Its get()
 * switches on kind, reads the providers that branch needs and returns a new object on every call.
 * What each provider slot holds depends on kind, so callers must pass the providers in the order
 * that branch casts them. Kind 3 reads only the first slot.
 */
package app.di3;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import app.account.api.AccountApi;
import app.network3.GraphQlRequestBuilder;
import app.util2.AppUtils;
import com.ixritra.android.data.api.CartApi;
import com.ixritra.android.data.repository.ProjectEditingRepository;
import com.ixritra.android.data.repository.QueueRepository;
import com.ixritra.android.data.repository.UpgradeableComponentRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.module.photopicker.SocialMediaAuthRepository;
import com.ixritra.android.page.profile.globalshippingcredits.DefaultBelnoMexExpiryViewModel;
import com.ixritra.android.util.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds, by kind, from three providers: 0 the upload queue repository (context, social media
 * auth, project editing), 1 the upgradeable component repository, 2 the shipping credits expiry
 * view model, 3 the phone id that every request carries.
 */
public final class RepositoryFactory implements Factory {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    /**
     * No value is rejected: anything other than 0, 1 or 2 falls to the default branch and returns
     * the device id.
     */
    public final int kind;

    public RepositoryFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider, int kind) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.kind = kind;
    }

    /**
     * Builds the kind 3 factory. That branch reads only the first provider, so the null third
     * provider is never called.
     */
    public RepositoryFactory(AppUtils module, Provider contextProvider, Provider preferencesProvider) {
        this(contextProvider, preferencesProvider, null, 3);
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                // The queue repository is built from the context alone. Its two other dependencies
                // are assigned as fields afterwards, so both are set before it is returned.
                QueueRepository queueRepository = new QueueRepository((Context) firstProvider.get());
                queueRepository.socialMediaAuthRepository = (SocialMediaAuthRepository) secondProvider.get();
                queueRepository.projectEditingRepository = (ProjectEditingRepository) thirdProvider.get();
                return queueRepository;
            }
            case 1:
                // Uses the same slot order as the project listing repository: context, GraphQL
                // client, cart API.
                return new UpgradeableComponentRepository((Context) firstProvider.get(), (GraphQlRequestBuilder) secondProvider.get(), (CartApi) thirdProvider.get());
            case 2:
                return new DefaultBelnoMexExpiryViewModel((AccountApi) firstProvider.get(), (UserRepository) secondProvider.get(), (AnalyticsManager) thirdProvider.get());
            default: {
                // The device's own id; a device without one sends an empty id.
                String id = Settings.Secure.getString(((Context) firstProvider.get()).getContentResolver(), Settings.Secure.ANDROID_ID);
                return id != null ? id : "";
            }
        }
    }
}
