package app.onboarding.country

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.di.ServiceLocator
import app.di2.AppComponent
import app.support.AppPreferences
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.repository.AddressRepository
import com.ixritra.android.data.repository.UserRepository
import util.ApolloRequestSerializer

class CountrySelectionViewModel(application: Application) : AndroidViewModel(application) {

    private var countries: List<Country> = emptyList()

    /**
     * Stays null until CountryPickerListener stores the item the user picked.
     */
    var selectedCountry: Country? = null

    lateinit var userRepository: UserRepository
    lateinit var addressRepository: AddressRepository
    lateinit var sessionStorage: AppPreferences


    /**
     * This first instance is replaced in init by the mapped stream.
     */
    private var uiState = MutableLiveData<CountrySelectionState>()
    private val uiStateFlow = MediatorLiveData<CountrySelectionState>()

    /**
     * An AndroidViewModel receives only the Application, so dependencies come from the app
     * component here. The cast throws if the provider returns anything other than an AppComponent.
     */
    init {
        val appComponent = ServiceLocator.provideAppRepository(application) as AppComponent
        addressRepository = appComponent.createAddressRepository()
        sessionStorage = appComponent.localeProvider.get()
        userRepository = appComponent.userRepositoryProvider.get()
        // uiState follows uiStateFlow through a mapping
        uiState = ApolloRequestSerializer.map(uiStateFlow) { it }
    }


}
