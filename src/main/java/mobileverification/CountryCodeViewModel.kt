/*
 * Supplies country phone codes to the selection screen. Construction takes a Gson instance from
 * the app repository and wraps it in a GsonHolder. getCountryPhoneCode then hands the view model
 * to loadPhoneCodesForSelection in a coroutine.
 */
package mobileverification

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.ui2.SingleLiveEvent
import com.ixritra.android.data.model.CountryPhoneCode
import com.ixritra.android.page.mobileverification.loadPhoneCodesForSelection
import kotlinx.coroutines.launch

class CountryCodeViewModel(application: Application) : AndroidViewModel(application) {
    val countryCodesLiveData = SingleLiveEvent<List<CountryPhoneCode>>()
    var gsonHolder: GsonHolder

    init {
        val appComponent = ServiceLocator.provideAppRepository(application)
        gsonHolder = GsonHolder(appComponent.gsonProvider.get())
    }

    // Reads the phone codes of the countries.json asset into countryCodesLiveData.
    fun getCountryPhoneCode() {
        // The load runs in viewModelScope, so it is cancelled when this view model is cleared.
        viewModelScope.launch { loadPhoneCodesForSelection(this@CountryCodeViewModel) }
    }
}
