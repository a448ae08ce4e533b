/*
 * Holds state for the country update screen. It loads countries on the IO dispatcher through
 * fetchCountries, exposes them as picker options derived from uiState, and saves the chosen
 * country first to local preferences and then through a module-level save routine. Both routines
 * receive this view model and work on its fields, so the repositories and preferences are set in
 * init before either can run.
 */
package app.login.listeners

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.di.ServiceLocator
import app.onboarding.country.CountrySelectionState
import app.support.AppPreferences
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.model.PickerItem
import com.ixritra.android.module.login.fetchCountries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.ixritra.android.data.repository.AddressRepository
import com.ixritra.android.data.repository.UserRepository

class CountryUpdateViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var addressRepository: AddressRepository
    lateinit var sharedPreferenceManager: AppPreferences
    lateinit var userRepository: UserRepository

    var selectedCountry: Country? = null

    // Variables for country selection
    var countries: List<Country> = emptyList()



    /**
     * Replaced in init by a mapping of uiState: a CountryListSuccess state gives its country list,
     * and any other state gives null, so the picker has no options.
     */
    var countryOptions: LiveData<List<PickerItem>?> = MutableLiveData()

    val uiState = MediatorLiveData<CountrySelectionState>()

    init {
        ServiceLocator.provideAppRepository(application).run {

            addressRepository = createAddressRepository()
            sharedPreferenceManager = localeProvider.get()
            userRepository = userRepositoryProvider.get()
        }

        countryOptions = uiState.map { countryState ->
            (countryState as? CountrySelectionState.CountryListSuccess)?.countryList
        }
    }

    fun getCountries() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchCountries(this@CountryUpdateViewModel)
        }
    }

    /**
     * Stores the chosen country as the device's country, then sends it to the server for the
     * signed-in user.
     */
    fun saveSelectedCountryToPreferences() {
        // With no country selected, nothing is stored locally, but the save routine below still
        // launches.
        selectedCountry?.let {
            sharedPreferenceManager.countryCode = it.code
            sharedPreferenceManager.countryDisplayName = it.name
        }
        viewModelScope.launch(Dispatchers.IO) {
            com.ixritra.android.module.login.saveSelectedCountryToPreferences(this@CountryUpdateViewModel)
        }
    }

}
