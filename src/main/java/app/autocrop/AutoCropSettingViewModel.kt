/*
 * Fetches the user repository, device repository and analytics manager from the app repository
 * given by ServiceLocator while the view model is being built. Its only action, Default, does
 * nothing but read analyticsManager.
 */
package app.autocrop

import android.app.Application
import app.di.ServiceLocator
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager

class AutoCropSettingViewModel(application: Application) : SessionViewModel(application) {
    lateinit var analyticsManager: AnalyticsManager

    init {
        ServiceLocator.provideAppRepository(application).apply {
            userRepository = userRepositoryProvider.get()
            deviceRepository = deviceRepositoryProvider.get()
            analyticsManager = analyticsManagerProvider.get()
        }
    }

    fun onViewAction(viewAction: ViewAction) {
        when (viewAction) {
            // Requires the analytics manager to be initialized.
            ViewAction.Default -> analyticsManager
        }
    }
}
