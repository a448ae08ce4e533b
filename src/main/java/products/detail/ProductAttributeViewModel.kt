/*
 * Builds a session view model whose init block pulls every dependency from ServiceLocator. It
 * fills the inherited userRepository and deviceRepository, then builds a
 * ProductAttributeRepository from a Retrofit client, a locale and an analytics manager.
 */
package products.detail

import android.app.Application
import app.di.ServiceLocator
import com.ixritra.android.data.repository.ProductAttributeRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager

class ProductAttributeViewModel(application: Application) :
    SessionViewModel(application) {

    private lateinit var productAttributeRepository: ProductAttributeRepository

    lateinit var analyticsManager: AnalyticsManager

    init {
        val appComponent =
            ServiceLocator.provideAppRepository(application)
        userRepository = appComponent.userRepositoryProvider.get()
        deviceRepository = appComponent.deviceRepositoryProvider.get()

        productAttributeRepository = ProductAttributeRepository(
            appComponent.createAddressApiRetrofitClient(),
            appComponent.localeProvider.get(),
            appComponent.analyticsManagerProvider.get()
        )

        // The analytics manager comes from a second get() on the same provider passed to the
        // repository; whether both are one instance depends on that provider.
        analyticsManager = appComponent.analyticsManagerProvider.get()
    }

    /**
     * Idle is the only action declared here.
     */
    abstract class ViewModelAction {
        object Idle : ViewModelAction()
    }
}
