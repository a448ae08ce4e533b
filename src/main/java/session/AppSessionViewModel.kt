/*
 * At construction, fills the session view model's device and user repositories from the app
 * component that the service locator provides for the application.
 */
package session

import android.app.Application
import app.di.ServiceLocator
import app.di2.AppComponent
import com.ixritra.android.page.settings.SessionViewModel

class AppSessionViewModel(application: Application) : SessionViewModel(application) {

    init {
        val appComponent: AppComponent = ServiceLocator.provideAppRepository(application)
        deviceRepository = appComponent.deviceRepositoryProvider.get()
        userRepository = appComponent.userRepositoryProvider.get()
    }

}
