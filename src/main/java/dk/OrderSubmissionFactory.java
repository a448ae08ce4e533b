/*
 * Creates a new orders view model on each get, from the application and the checkout repository,
 * then fills in its queue repository and analytics manager fields. The constructor only stores the
 * nine providers. No provider is called until get, so each call reads fresh values from them.
 */
package dk;

import android.app.Application;
import app.di3.CheckoutRepository;
import com.ixritra.android.data.repository.DeviceRepository;
import com.ixritra.android.data.repository.QueueRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.page.orders.OrdersViewModel;
import com.ixritra.android.util.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the orders screen's view model. The order, project listing and product menu providers
 * are held for the screen, which takes those from the app component itself.
 */
public final class OrderSubmissionFactory implements Factory {
    public final Provider applicationProvider;
    public final Provider checkoutRepositoryProvider;
    public final Provider userRepositoryProvider;
    public final Provider deviceRepositoryProvider;
    public final Provider orderRepositoryProvider;
    public final Provider projectListingRepositoryProvider;
    public final Provider queueRepositoryProvider;
    public final Provider analyticsManagerProvider;
    public final Provider productMenuRepositoryProvider;

    public OrderSubmissionFactory(Provider applicationProvider, Provider checkoutRepositoryProvider,
                                  Provider userRepositoryProvider, Provider deviceRepositoryProvider,
                                  Provider orderRepositoryProvider, Provider projectListingRepositoryProvider,
                                  Provider queueRepositoryProvider, Provider analyticsManagerProvider,
                                  Provider productMenuRepositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.checkoutRepositoryProvider = checkoutRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.deviceRepositoryProvider = deviceRepositoryProvider;
        this.orderRepositoryProvider = orderRepositoryProvider;
        this.projectListingRepositoryProvider = projectListingRepositoryProvider;
        this.queueRepositoryProvider = queueRepositoryProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.productMenuRepositoryProvider = productMenuRepositoryProvider;
    }

    @Override
    public final Object get() {
        // Only these two values go to the constructor; the other inputs are assigned as fields
        // after it returns, so the constructor cannot use them.
        OrdersViewModel viewModel = new OrdersViewModel((Application) applicationProvider.get(),
                (CheckoutRepository) checkoutRepositoryProvider.get());
        // Both fields are set before the view model is returned, so callers never receive it with
        // them unset.
        viewModel.queueRepository = (QueueRepository) queueRepositoryProvider.get();
        viewModel.analyticsManager = (AnalyticsManager) analyticsManagerProvider.get();
        // Nothing here caches the view model, so two calls give two separate instances.
        return viewModel;
    }
}
