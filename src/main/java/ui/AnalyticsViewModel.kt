/*
 * Fetches an analytics manager once from the service locator at construction and turns view
 * actions into analytics calls. A screen_view event with an empty bundle goes straight through
 * Firebase rather than through the stored manager.
 */
package ui

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.lifecycle.AndroidViewModel
import app.di.ServiceLocator
import com.ixritra.android.util.AnalyticsManager

class AnalyticsViewModel(application: Application) : AndroidViewModel(application) {

    var analyticsManager: AnalyticsManager

    init {
        analyticsManager =
            ServiceLocator.provideAppRepository(application).analyticsManagerProvider.get()
    }

    /**
     * Both actions are singleton objects, so the equality check in onViewAction matches each one
     * exactly.
     */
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
