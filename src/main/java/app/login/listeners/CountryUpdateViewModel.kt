package app.login.listeners

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.di.ServiceLocator
import app.di2.AppComponent
import app.onboarding.country.CountrySelectionState
import app.support.AppPreferences
import app.util.mapLiveData
import com.ixritra.android.data.model.Country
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
         * Readable from outside, but only this class can assign it.
         */
        private set



    /**
     * The init block replaces this with a LiveData derived from uiState, so this first instance is
     * discarded.
     */
    var countryOptions: MutableLiveData<List<Country>?> = MutableLiveData()

    val uiState = MediatorLiveData<CountrySelectionState>()

    init {
        (ServiceLocator.provideAppRepository(application) as AppComponent).run {

            addressRepository = createAddressRepository()
            sharedPreferenceManager = localeProvider.get()
            userRepository = userRepositoryProvider.get()
        }

        // Emits the list only for a Success state; every other state emits null.
        countryOptions = uiState.mapLiveData { countryState ->
            (countryState as? CountrySelectionState.Success<List<Country>>)?.uiModels
        }
    }

}
