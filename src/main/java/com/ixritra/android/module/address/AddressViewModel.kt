/*
 * Keeps the address-book state for the address screen. It fetches the user's addresses and caches
 * them in the repository's addressList. It also sets default delivery and billing addresses and
 * checks the default delivery address against a stored list of countries. The repositories,
 * preferences and analytics manager all come from ServiceLocator in init. The UI receives results
 * through viewState (list, loading and error states) and events (navigation to the edit screen).
 * Work runs in viewModelScope on the main dispatcher: a successful fetch goes on to
 * validateAddresses, and a successful default change starts a new fetch.
 */
package com.ixritra.android.module.address

import app.address.AddressListState
import app.address.AddressSetupAction
import app.address.EditAddressAction
import app.address.NavigateAction
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.ValidateAddressRequestBody
import com.ixritra.android.data.model.getCountries
import com.ixritra.android.data.repository.AddressRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.AnalyticsManager
import app.di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.support.AppPreferences
import app.di3.AddressValidationResult

class AddressViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var addressRepository: AddressRepository
    lateinit var userRepository: UserRepository
    lateinit var sharedPreferences: AppPreferences
    /**
     * Built the first time it is read, from the stored rule; with no rule stored the list is
     * empty, so no address is sent for validation.
     */
    val addressValidationCountries by lazy { sharedPreferences.addressValidationRule?.getCountries() ?: listOf() }
    private val _viewState = MutableLiveData<AddressListState>()
    val viewState: LiveData<AddressListState> = _viewState
    /**
     * Carries one-off navigation actions, which AddressActivity observes.
     */
    private val _events = MutableLiveData<NavigateAction>()
    val events: LiveData<NavigateAction> = _events

    lateinit var analyticsManager: AnalyticsManager

    init {
        val repo = ServiceLocator.provideAppRepository(application)

        userRepository = repo.userRepositoryProvider.get()
        sharedPreferences = repo.localeProvider.get()
        addressRepository = repo.createAddressRepository()

        analyticsManager = repo.analyticsManagerProvider.get()
    }

    fun postAddressEvent(event: EditAddressAction.ShowEditAddressActivity) {
        // Taken from the list cached by the last fetch, not from the server.
        val isFirstAddress = addressRepository.addressList.isEmpty()
        val navigateAction = NavigateAction.NavigateToEditAddressActivity(event.address, isFirstAddress)
        // The event is delivered on the main thread
        Handler(Looper.getMainLooper()).post { _events.value = navigateAction }
    }

    /**
     * NoopAddressAction starts a list fetch. SetAsDefault changes the flags locally before sending
     * the edit. Any other action is ignored.
     */
    fun dispatchAction(action: AddressSetupAction) {
        when (action) {
            is AddressSetupAction.NoopAddressAction -> viewModelScope.launch(Dispatchers.Main) { fetchAddressList() }
            is AddressSetupAction.SetAsDefault -> {
                val address = action.address
                // addressType 0 sets the default delivery address; any other value sets the
                // default billing address.
                when (action.addressType) {
                    0 -> {
                        val addressList = addressRepository.addressList
                        // The current default delivery address, if there is one, loses its flag
                        // before the chosen address is given it.
                        addressList.firstOrNull { it.isDefaultDelivery }?.let {
                            it.isDefaultDelivery = false
                            addressList.add(it)
                        }
                        address.isDefaultDelivery = true
                    }
                    else -> {
                        val addressList = addressRepository.addressList
                        addressList.firstOrNull { it.isDefaultBilling }?.let {
                            it.isDefaultBilling = false
                            addressList.add(it)
                        }
                        address.isDefaultBilling = true
                    }
                }
                // Only the chosen address is sent; the list is fetched again once the edit
                // succeeds.
                viewModelScope.launch(Dispatchers.Main) { setAsDefault(address) }
            }
            else -> {
            }
        }
    }

    private suspend fun fetchAddressList() {
        // getUser() must return a user here, because a null result throws at the !! operator.
        when (val result = addressRepository.getAddressList(userRepository.getUser()!!)) {
            is ApiResult.Success -> {
                val addresses = result.data
                // The cache is replaced, not merged, and a null body leaves it empty.
                addressRepository.addressList.run { clear(); addAll(addresses.orEmpty()) }
                // A null or empty list skips validation and the screen goes to IdleState.
                if (addresses.isNullOrEmpty()) {
                    _viewState.value = AddressListState.IdleState
                } else
                    validateAddresses(addresses)
            }
            is ApiResult.Failure -> {
                _viewState.value = AddressListState.ShowError(result.errors)
            }
            // A Loading result from a call that has finished is shown as the generic
            // contact-support error.
            ApiResult.Loading -> {
                _viewState.value = AddressListState.ShowError(getApplication<Application>().getString(R.string.dialog_error_contact_support))
            }
        }
    }

    private suspend fun setAsDefault(address: Address) {
        when (val result = addressRepository.editAddress(address, userRepository.getUser()!!)) {
            is ApiResult.Success -> {
                // launch queues the fetch instead of running it at once, so the LoadingState below
                // is set first and the fetch result replaces it later.
                viewModelScope.launch(Dispatchers.Main) { fetchAddressList() }
                _viewState.value = AddressListState.LoadingState
            }
            is ApiResult.Failure -> {
                _viewState.value = AddressListState.ShowError(result.errors)
            }
            ApiResult.Loading -> {
                _viewState.value =
                    AddressListState.ShowError(getApplication<Application>().getString(R.string.dialog_error_contact_support))
            }
        }
    }

    private suspend fun validateAddresses(addresses: List<Address>?) {
        if (addresses == null) return

        // Only the first address marked as default delivery is checked.
        val defaultAddress = addresses.firstOrNull { it.isDefaultDelivery }

        val validationResult = when (defaultAddress?.countryCode) {
            in addressValidationCountries -> {
                val countryCode = defaultAddress?.countryCode
                val state = defaultAddress?.state
                val city = defaultAddress?.city
                val postcode = defaultAddress?.postcode
                // A request is only built when all four fields are present
                val request = if (countryCode != null && state != null && city != null && postcode != null)
                    ValidateAddressRequestBody(countryCode, state, city, postcode)
                else null
                // If any field is missing the call is skipped and the address counts as valid, for
                // example a default address with no postcode.
                if (request != null) addressRepository.validateAddress(request) else AddressValidationResult(true)
            }
            else -> AddressValidationResult(true)
        }
        // The validity flag describes only the default address, but it is sent together with the
        // whole list and the configured input fields.
        _viewState.value = AddressListState.UpdateAddressValidity(
            validationResult.isAddressValid,
            addresses,
            sharedPreferences.addressInputFields
        )
    }

}
