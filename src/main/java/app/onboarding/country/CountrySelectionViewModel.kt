/*
 * Holds the data for the country-selection screen: the country list, the user's current choice and
 * a screen state published through LiveData. The service locator supplies the dependencies at
 * construction. getCountries runs GetCountriesAction with this view model inside a coroutine.
 * Saving the choice writes through a preferences editor that is applied afterwards.
 */
package app.onboarding.country

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.support.AppPreferences
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.repository.AddressRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.module.onboarding.GetCountriesAction
import com.ixritra.android.module.onboarding.SaveSelectedCountryToPreferencesAction
import kotlinx.coroutines.launch

class CountrySelectionViewModel(application: Application) : AndroidViewModel(application) {

    internal var countries: List<Country> = emptyList()

    val countryList: List<Country> get() = countries

    var selectedCountry: Country? = null

    lateinit var userRepository: UserRepository
    lateinit var addressRepository: AddressRepository
    lateinit var sessionStorage: AppPreferences


    /**
     * uiStateFlow is the writable source. In init, uiState is replaced with a mapped copy of it,
     * so statusData emits only what is posted to uiStateFlow.
     */
    private var uiState: LiveData<CountrySelectionState> = MutableLiveData<CountrySelectionState>()
    internal val uiStateFlow = MediatorLiveData<CountrySelectionState>()

    val statusData: LiveData<CountrySelectionState> get() = uiState
    val mutableStatusData: MutableLiveData<CountrySelectionState> get() = uiStateFlow

    /**
     * An AndroidViewModel receives only the Application, so dependencies come from the app
     * component here.
     */
    init {
        val appComponent = ServiceLocator.provideAppRepository(application)
        addressRepository = appComponent.createAddressRepository()
        sessionStorage = appComponent.localeProvider.get()
        userRepository = appComponent.userRepositoryProvider.get()
        // uiState follows uiStateFlow through a mapping
        uiState = uiStateFlow.map { it }
    }

    fun getCountries() {
        // The action receives the view model itself, and viewModelScope cancels it if the view
        // model is cleared.
        viewModelScope.launch { GetCountriesAction(this@CountrySelectionViewModel)() }
    }

    fun saveSelectedCountryToPreferences(storeUrl: String) {
        val editor = sessionStorage.preferences.edit()
        SaveSelectedCountryToPreferencesAction(this, storeUrl)(editor)
        // apply() runs after the action has written to the editor, and without it the edits are
        // never stored.
        editor.apply()
    }


}
