package ui

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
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
        object ScreenResumed : ViewAction()
    }

    /** A resumed screen is logged as a screen view; NoAction logs nothing. */
    fun onViewAction(action: ViewAction) {
        if (action == ViewAction.ScreenResumed) {
            FirebaseAnalytics.getInstance(getApplication()).logEvent("screen_view", Bundle())
        }
    }

}
