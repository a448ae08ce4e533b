package app.checkout.address;

import android.app.Application;
import app.di3.CheckoutRepository;
import com.ixritra.android.data.repository.DeviceRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.page.checkout.DefaultCheckoutViewModel;
import com.ixritra.android.util.AnalyticsManager;
import im.ServiceProvider;
import mm.InstanceProvider;

/**
 * Builds the checkout screen's view model. The queue, preferences, cart and shipping credits
 * providers are held for the screen, which takes those from the app component itself.
 */
public final class CheckoutScreenFactory implements ServiceProvider<DefaultCheckoutViewModel> {
    public final InstanceProvider applicationProvider;
    public final InstanceProvider checkoutRepositoryProvider;
    public final InstanceProvider analyticsManagerProvider;
    public final InstanceProvider userRepositoryProvider;
    public final InstanceProvider deviceRepositoryProvider;
    public final InstanceProvider queueRepositoryProvider;
    public final InstanceProvider preferencesProvider;
    public final InstanceProvider cartRepositoryProvider;
    public final InstanceProvider accountApiProvider;

    public CheckoutScreenFactory(InstanceProvider applicationProvider, InstanceProvider checkoutRepositoryProvider,
                                 InstanceProvider analyticsManagerProvider, InstanceProvider userRepositoryProvider,
                                 InstanceProvider deviceRepositoryProvider, InstanceProvider queueRepositoryProvider,
                                 InstanceProvider preferencesProvider, InstanceProvider cartRepositoryProvider,
                                 InstanceProvider accountApiProvider) {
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
        DefaultCheckoutViewModel viewModel = new DefaultCheckoutViewModel((Application) applicationProvider.get(),
                (CheckoutRepository) checkoutRepositoryProvider.get(), (AnalyticsManager) analyticsManagerProvider.get());
        viewModel.userRepository = (UserRepository) userRepositoryProvider.get();
        viewModel.deviceRepository = (DeviceRepository) deviceRepositoryProvider.get();
        return viewModel;
    }
}
