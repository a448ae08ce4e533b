package mobileverification

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.di2.AppComponent
import app.ui2.SingleLiveEvent
import com.ixritra.android.data.model.CountryPhoneCode
import com.ixritra.android.page.mobileverification.loadPhoneCodesForSelection
import kotlinx.coroutines.launch

class CountryCodeViewModel(application: Application) : AndroidViewModel(application) {
    val countryCodesLiveData = SingleLiveEvent<List<CountryPhoneCode>>()
    var gsonHolder: GsonHolder

    init {
        // The cast assumes the repository is an AppComponent. Otherwise init throws
        // ClassCastException and the ViewModel is never created.
        val appComponent = ServiceLocator.provideAppRepository(application) as AppComponent
        gsonHolder = GsonHolder(appComponent.gsonProvider.get())
    }

    // Reads the phone codes of the countries.json asset into countryCodesLiveData.
    fun getCountryPhoneCode() {
        viewModelScope.launch { loadPhoneCodesForSelection(this@CountryCodeViewModel) }
    }
}
