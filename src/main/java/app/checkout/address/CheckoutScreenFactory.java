/*
 * Builds the checkout screen's DefaultCheckoutViewModel from injected providers. The application,
 * the checkout repository and the analytics manager are passed to its constructor, and the user
 * and device repositories are assigned to fields afterwards. Each call to get reads these five
 * providers again.
 */
package app.checkout.address;

import android.app.Application;
import app.di3.CheckoutRepository;
import com.ixritra.android.data.repository.DeviceRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.page.checkout.DefaultCheckoutViewModel;
import com.ixritra.android.util.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the checkout screen's view model. The queue, preferences, cart and shipping credits
 * providers are held for the screen, which takes those from the app component itself.
 */
public final class CheckoutScreenFactory implements Factory<DefaultCheckoutViewModel> {
    /**
     * The providers are raw types, so get casts each value it reads.
     */
    public final Provider applicationProvider;
    public final Provider checkoutRepositoryProvider;
    public final Provider analyticsManagerProvider;
    public final Provider userRepositoryProvider;
    public final Provider deviceRepositoryProvider;
    public final Provider queueRepositoryProvider;
    public final Provider preferencesProvider;
    public final Provider cartRepositoryProvider;
    public final Provider accountApiProvider;

    public CheckoutScreenFactory(Provider applicationProvider, Provider checkoutRepositoryProvider,
                                 Provider analyticsManagerProvider, Provider userRepositoryProvider,
                                 Provider deviceRepositoryProvider, Provider queueRepositoryProvider,
                                 Provider preferencesProvider, Provider cartRepositoryProvider,
                                 Provider accountApiProvider) {
        this.applicationProvider = applicationProvider;
        this.checkoutRepositoryProvider = checkoutRepositoryProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.deviceRepositoryProvider = deviceRepositoryProvider;
        this.queueRepositoryProvider = queueRepositoryProvider;
        this.preferencesProvider = preferencesProvider;
        this.cartRepositoryProvider = cartRepositoryProvider;
        this.accountApiProvider = accountApiProvider;
    }

    @Override
    public final DefaultCheckoutViewModel get() {
        // A provider that yields the wrong type makes the matching cast throw ClassCastException
        // here.
        DefaultCheckoutViewModel viewModel = new DefaultCheckoutViewModel((Application) applicationProvider.get(),
                (CheckoutRepository) checkoutRepositoryProvider.get(), (AnalyticsManager) analyticsManagerProvider.get());
        // These fields are set only after the constructor returns, so code running in the view
        // model's constructor sees them unset.
        viewModel.userRepository = (UserRepository) userRepositoryProvider.get();
        viewModel.deviceRepository = (DeviceRepository) deviceRepositoryProvider.get();
        return viewModel;
    }
}
