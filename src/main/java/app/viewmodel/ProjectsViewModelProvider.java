/*
 * Constructs a ProjectsViewModel on each get. Five dependencies go through its constructor, and
 * three more are assigned to its fields afterwards. Seven providers come from the constructor, but
 * the coroutine dispatchers provider is created internally, so callers cannot supply their own
 * dispatchers. No instance is cached here, so every get asks each provider again, and whether
 * repositories are shared depends on those providers.
 */
package app.viewmodel;

import android.app.Application;

import javax.inject.Provider;
import dagger.internal.Factory;
import app.support.CoroutineDispatchers;
import app.support.DispatcherProvider;

import com.ixritra.android.data.repository.DeviceRepository;
import com.ixritra.android.data.repository.ProductMenuRepository;
import com.ixritra.android.data.repository.ProjectListingRepository;
import com.ixritra.android.data.repository.QueueRepository;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.page.projects.ProjectsViewModel;
import com.ixritra.android.util.AnalyticsManager;

public final class ProjectsViewModelProvider implements Factory {

    public final Provider<QueueRepository> queueRepositoryInstanceProvider;
    public final Provider<ProjectListingRepository> projectListingRepositoryInstanceProvider;
    public final Provider<ProductMenuRepository> productMenuRepositoryInstanceProvider;
    public final Provider<Application> applicationInstanceProvider;
    /**
     * This is not a constructor parameter; the constructor below sets it to a constructor
     * reference.
     */
    public final Provider<CoroutineDispatchers> coroutineDispatchersInstanceProvider;
    public final Provider<UserRepository> userRepositoryInstanceProvider;
    public final Provider<DeviceRepository> deviceRepositoryInstanceProvider;
    public final Provider<AnalyticsManager> analyticsManagerInstanceProvider;

    public ProjectsViewModelProvider(Provider<QueueRepository> queueRepositoryInstanceProvider,
                                     Provider<ProjectListingRepository> projectListingRepositoryInstanceProvider,
                                     Provider<ProductMenuRepository> productMenuRepositoryInstanceProvider,
                                     Provider<Application> applicationInstanceProvider,
                                     Provider<UserRepository> userRepositoryInstanceProvider,
                                     Provider<DeviceRepository> deviceRepositoryInstanceProvider,
                                     Provider<AnalyticsManager> analyticsManagerInstanceProvider) {
        this.queueRepositoryInstanceProvider = queueRepositoryInstanceProvider;
        this.projectListingRepositoryInstanceProvider = projectListingRepositoryInstanceProvider;
        this.productMenuRepositoryInstanceProvider = productMenuRepositoryInstanceProvider;
        this.applicationInstanceProvider = applicationInstanceProvider;
        // Each get through this reference builds a new DispatcherProvider, which must be a
        // CoroutineDispatchers for the assignment to compile.
        this.coroutineDispatchersInstanceProvider = DispatcherProvider::new;
        this.userRepositoryInstanceProvider = userRepositoryInstanceProvider;
        this.deviceRepositoryInstanceProvider = deviceRepositoryInstanceProvider;
        this.analyticsManagerInstanceProvider = analyticsManagerInstanceProvider;
    }

    @Override
    public final Object get() {
        QueueRepository queueRepository = queueRepositoryInstanceProvider.get();
        ProjectListingRepository projectListingRepository = projectListingRepositoryInstanceProvider.get();
        ProductMenuRepository productMenuRepository = productMenuRepositoryInstanceProvider.get();
        Application application = applicationInstanceProvider.get();
        CoroutineDispatchers coroutineDispatchers = coroutineDispatchersInstanceProvider.get();
        // The argument order must match ProjectsViewModel's constructor: queue, project listing,
        // product menu, application, dispatchers.
        ProjectsViewModel projectsViewModel = new ProjectsViewModel(queueRepository,
                projectListingRepository, productMenuRepository, application, coroutineDispatchers);
        // These three are set only after the constructor returns, so the view model's constructor
        // and initialisers see them as null and must not use them.
        projectsViewModel.userRepository = userRepositoryInstanceProvider.get();
        projectsViewModel.deviceRepository = deviceRepositoryInstanceProvider.get();
        // All eight dependencies are in place only once this line runs, so the view model should
        // not be handed out before it.
        projectsViewModel.analyticsManager = analyticsManagerInstanceProvider.get();
        return projectsViewModel;
    }
}
