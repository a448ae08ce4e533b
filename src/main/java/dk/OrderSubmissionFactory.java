package dk;

import android.app.Application;
import app.di3.CheckoutRepository;
import com.ixritra.android.data.repository.DeviceRepository;
import com.ixritra.android.data.repository.QueueRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.page.orders.OrdersViewModel;
import com.ixritra.android.util.AnalyticsManager;
import im.ServiceProvider;
import mm.InstanceProvider;

/**
 * Builds the orders screen's view model. The order, project listing and product menu providers
 * are held for the screen, which takes those from the app component itself.
 */
public final class OrderSubmissionFactory implements ServiceProvider {
    public final InstanceProvider applicationProvider;
    public final InstanceProvider checkoutRepositoryProvider;
    public final InstanceProvider userRepositoryProvider;
    public final InstanceProvider deviceRepositoryProvider;
    public final InstanceProvider orderRepositoryProvider;
    public final InstanceProvider projectListingRepositoryProvider;
    public final InstanceProvider queueRepositoryProvider;
    public final InstanceProvider analyticsManagerProvider;
    public final InstanceProvider productMenuRepositoryProvider;

    public OrderSubmissionFactory(InstanceProvider applicationProvider, InstanceProvider checkoutRepositoryProvider,
                                  InstanceProvider userRepositoryProvider, InstanceProvider deviceRepositoryProvider,
                                  InstanceProvider orderRepositoryProvider, InstanceProvider projectListingRepositoryProvider,
                                  InstanceProvider queueRepositoryProvider, InstanceProvider analyticsManagerProvider,
                                  InstanceProvider productMenuRepositoryProvider) {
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
        OrdersViewModel viewModel = new OrdersViewModel((Application) applicationProvider.get(),
                (CheckoutRepository) checkoutRepositoryProvider.get());
        viewModel.queueRepository = (QueueRepository) queueRepositoryProvider.get();
        viewModel.analyticsManager = (AnalyticsManager) analyticsManagerProvider.get();
        return viewModel;
    }
}
