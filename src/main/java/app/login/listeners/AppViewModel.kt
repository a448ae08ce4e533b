/*
 * Base view model that, at construction, takes the user and device repositories, the preferences
 * and the analytics manager from the service locator's app repository.
 */
package app.login.listeners

import android.app.Application
import app.di.ServiceLocator
import app.support.AppPreferences
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager

abstract class AppViewModel(application: Application) : SessionViewModel(application) {
    lateinit var sharedPreferenceManager: AppPreferences
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Subclass init blocks run only after this one finishes, so they can read these fields.
     */
    init {
        ServiceLocator.provideAppRepository(application).run {
            userRepository = userRepositoryProvider.get()
            deviceRepository = deviceRepositoryProvider.get()
            sharedPreferenceManager = localeProvider.get()
            analyticsManager = analyticsManagerProvider.get()
        }
    }
}
