/*
 * Holds an AnalyticsManager taken once, at construction, from the ServiceLocator's app repository
 * provider; the field is a var and may be reassigned, and UiState has only Empty.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.di.ServiceLocator
import com.ixritra.android.util.AnalyticsManager

class AnalyticsViewModel(application: Application) : AndroidViewModel(application) {

    var analyticsManager: AnalyticsManager =
        ServiceLocator.provideAppRepository(application).analyticsManagerProvider.get()

    sealed class UiState {
        object Empty : UiState()
    }
}
