package app.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.di.ServiceLocator
import app.di2.AppComponent
import com.ixritra.android.util.AnalyticsManager

class AnalyticsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Construction throws ClassCastException unless the located repository is an AppComponent.
     */
    var analyticsManager: AnalyticsManager =
        ServiceLocator.provideAppRepository(application).analyticsManagerProvider.get()

    sealed class UiState {
        object Empty : UiState()
    }
}
