package ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.di.ServiceLocator
import app.di2.AppComponent
import com.ixritra.android.util.AnalyticsManager

class AnalyticsViewModel(application: Application) : AndroidViewModel(application) {

    var analyticsManager: AnalyticsManager

    /**
     * The cast throws ClassCastException unless the locator returns an AppComponent, failing
     * construction.
     */
    init {
        analyticsManager =
            (ServiceLocator.provideAppRepository(application) as AppComponent).analyticsManagerProvider.get()
    }

    sealed class ViewAction {
        object NoAction : ViewAction()
    }

}
