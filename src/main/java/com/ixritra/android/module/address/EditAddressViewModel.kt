/*
 * Backs an address edit form: it loads country, state and city lists, checks required fields and,
 * for some countries, checks state, city and postcode with the server before the address is saved,
 * edited or deleted. List loading and server-check notices go to suggestionsState, exposed as
 * lookupState. Save, delete, progress and close effects go to formState, exposed as stateItems.
 * Field errors and the go-ahead result 0 go to addressResult. City loading depends on fetchStates
 * having filled states, and on address.state matching one of their names; most IO work hands its
 * values back through Handler posts on the main looper.
 */
package com.ixritra.android.module.address

import app.address.CityNotice
import app.address.LookupState
import app.address.PostcodeNotice
import app.address.StateNotice
import app.address.ViewEffect
import android.app.Application
import android.graphics.Typeface.BOLD
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.AddressSuggestion
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.State
import com.ixritra.android.data.model.ValidateAddressRequestBody
import com.ixritra.android.data.model.getCountries
import com.ixritra.android.util.safeLet
import app.address.AddressListEvent
import com.ixritra.android.data.repository.AddressRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.AnalyticsManager
import extensions.getString
import extensions.getStringById
import extensions.getStringWithArgs
import app.di.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.support.AppPreferences
import app.di3.AddressValidationResult

class EditAddressViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The address being edited; saveAddress, deleteAddress, fetchCities and
     * processAddressValidation all read this field, so it must hold the current form values before
     * they are called.
     */
    var address = Address()

    internal lateinit var addressRepository: AddressRepository
    lateinit var userRepository: UserRepository
    lateinit var sharedPreferences: AppPreferences
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Carries field errors keyed by the value passed first (field codes from 20 to 30, or a
     * character count) and the code 0 that tells the screen the address passed the checks on
     * submit.
     */
    val addressResult = MutableLiveData<ResultDataWrapper<Address>>()

    /**
     * Read from preferences on first use and kept afterwards; a missing input-field setting gives
     * an empty list. It is only evaluated after init has set sharedPreferences.
     */
    internal val addressInputFieldsCountriesLazy = lazy {
        (sharedPreferences.addressInputFields?.countries ?: emptyList())
    }

    private val addressInputFieldsCountries by addressInputFieldsCountriesLazy

    // when set, the next states result is stored without being posted to the view
    var skipStateUpdate = false

    /**
     * Last state list fetched; fetchCities searches it by name to find the code for the chosen
     * state.
     */
    var states = emptyList<State>()
    /**
     * Holds the last field code or count attached to an error, set by validateAddress, showError
     * and showTooManyCharactersError.
     */
    var characterLimit = 0

    /**
     * Outcome of the last server check; replaced on every processAddressValidation run.
     */
    private var addressValidation = AddressValidationResult(true)

    /**
     * Countries whose addresses get a server check, computed once on first access. With no
     * validation rule in preferences the list is empty and every address skips the check.
     */
    private val validationCountriesLazy = lazy {
        sharedPreferences.addressValidationRule?.let {
            it.getCountries()
        } ?: emptyList()
    }
    private val validationCountries: List<String> by validationCountriesLazy

    /**
     * Filled by a successful fetchCountries; empty until then.
     */
    var countries = emptyList<Country>()

    var lookupState: LiveData<LookupState> = MutableLiveData()

    var stateItems: LiveData<ViewEffect> = MutableLiveData()

    /**
     * Written directly by this class; no sources are added to it here.
     */
    val suggestionsState = MediatorLiveData<LookupState>()

    val formState = MediatorLiveData<ViewEffect>()

    var isFirstLoad = false
    /**
     * True only after a non-submit check found the address valid; false after a submit or a failed
     * check.
     */
    internal var isAddressValidated = true

    /**
     * Runs before any public method, so the lateinit repositories and preferences are ready and
     * the lazy lists above can read sharedPreferences.
     */
    init {
        with(ServiceLocator.provideAppRepository(application)) {
            userRepository = userRepositoryProvider.get()
            sharedPreferences = localeProvider.get()
            addressRepository = createAddressRepository()
            analyticsManager = analyticsManagerProvider.get()
        }

        // Identity maps expose suggestionsState and formState as read-only LiveData; they only
        // pass values on while observed.
        lookupState = suggestionsState.map { state -> state }

        stateItems = formState.map { state -> state }
    }

    /**
     * Edits when the address already has an id and saves a new one otherwise. A user must be
     * stored: a null from getUser() throws inside the coroutine and handleAddressResult is never
     * reached.
     */
    fun saveAddress() {
        viewModelScope.launch {
            val result = if (address.id != null) {
                getAddressRepository().editAddress(address, userRepository.getUser()!!)
            } else {
                getAddressRepository().saveAddress(address, userRepository.getUser()!!)
            }
            handleAddressResult(result)
        }
    }

    fun deleteAddress() {
        viewModelScope.launch {
            val result = getAddressRepository().deleteAddress(address, userRepository.getUser()!!)
            handleAddressResult(result)
        }
    }

    /**
     * Sets formState synchronously on the main thread, so observers see Close first and then the
     * outcome: Failure shows its errors, Loading is shown as the general error, Success exits. Any
     * other result only closes.
     */
    private fun handleAddressResult(addressResult: ApiResult<*>) {
        formState.value = ViewEffect.Close

        if (addressResult is ApiResult.Failure) {
            formState.value = ViewEffect.ShowError(addressResult.errors)
        } else if (addressResult == ApiResult.Loading) {
            formState.value = ViewEffect.ShowError(getString(R.string.general_error))
        } else if (addressResult is ApiResult.Success) {
            formState.value = ViewEffect.Exit()
        }
    }

    private fun getAddressRepository(): AddressRepository {
        return addressRepository
    }

    /**
     * Failure and Success each post CountryListLoaded first. On Success with data the list is
     * stored in countries before being posted, while null data is only logged. Other results post
     * nothing.
     */
    fun fetchCountries() {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = getAddressRepository().getCountries()) {
                is ApiResult.Failure -> {
                    Handler(Looper.getMainLooper()).post {
                        suggestionsState.postValue(LookupState.CountryListState.CountryListLoaded)
                    }
                    Handler(Looper.getMainLooper()).post {
                        suggestionsState.postValue(LookupState.GetCityListError(result.errors))
                    }
                }

                is ApiResult.Success -> {
                    Handler(Looper.getMainLooper()).post {
                        suggestionsState.postValue(LookupState.CountryListState.CountryListLoaded)
                    }
                    result.data?.let {
                        countries = it
                        Handler(Looper.getMainLooper()).post {
                            suggestionsState.postValue(LookupState.CountryListState.CountryListSuccess(it))
                        }
                    } ?: kotlin.run {
                        Logger.log("data should not be null")
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Loading is posted before the request starts. On success the list always replaces states, but
     * reaches the view only when skipStateUpdate is false: a non-empty list as StateListSuccess,
     * an empty one as StateListEmpty. Null data posts StateListEmpty whatever the flag says.
     * Loading and Failure are both posted as GetCityListError.
     */
    fun fetchStates(countryCode: String) {
        // set loading state in the view
        Handler(Looper.getMainLooper()).post {
            suggestionsState.postValue(LookupState.StateListState.StateListLoading)
        }

        viewModelScope.launch(Dispatchers.IO) {
            when (val result = getAddressRepository().getStates(countryCode)) {
                is ApiResult.Failure -> {
                    Handler(Looper.getMainLooper()).post {
                        suggestionsState.postValue(LookupState.GetCityListError(result.errors))
                    }
                }

                is ApiResult.Loading -> {
                    Handler(Looper.getMainLooper()).post {
                        suggestionsState.postValue(LookupState.GetCityListError(getString(R.string.general_error)))
                    }
                }

                is ApiResult.Success -> {
                    result.data?.let {
                        states = it
                        if (!skipStateUpdate) {
                            if (it.isNotEmpty()) {
                                Handler(Looper.getMainLooper()).post {
                                    suggestionsState.postValue(LookupState.StateListState.StateListSuccess(it))
                                }
                            } else {
                                Handler(Looper.getMainLooper()).post {
                                    suggestionsState.postValue(LookupState.StateListState.StateListEmpty)
                                }
                            }
                        }
                    } ?: kotlin.run {
                        Handler(Looper.getMainLooper()).post {
                            suggestionsState.postValue(LookupState.StateListState.StateListEmpty)
                        }
                    }
                }
            }

            // The flag is cleared after every outcome, so it holds back at most one result.
            if (skipStateUpdate) {
                skipStateUpdate = false
            }
        }
    }

    /**
     * Finds the state whose name equals address.state in the stored states and loads its cities.
     * When states is empty or no name matches, no request is made and the view keeps the loading
     * state. Example: address.state "Ontario" matching a State whose related is "ON" requests
     * cities for "ON".
     */
    fun fetchCities() {
        // set loading state in the view
        Handler(Looper.getMainLooper()).post {
            suggestionsState.postValue(LookupState.CityListState.CityListLoading)
        }

        viewModelScope.launch(Dispatchers.IO) {
            states.forEach { stateItem ->
                if (stateItem.name == address.state) {
                    // related holds the code sent to getCities.
                    val stateCode = stateItem.related
                    when (val result = getAddressRepository().getCities(stateCode)) {
                        is ApiResult.Failure -> {
                            Handler(Looper.getMainLooper()).post {
                                suggestionsState.postValue(LookupState.GetCityListError(result.errors))
                            }
                        }

                        is ApiResult.Loading -> {
                            Handler(Looper.getMainLooper()).post {
                                suggestionsState.postValue(LookupState.GetCityListError(getString(R.string.general_error)))
                            }
                        }

                        is ApiResult.Success -> {
                            // Null and empty city lists are both shown as CityListEmpty.
                            result.data?.let { cities ->
                                if (cities.isNotEmpty()) {
                                    Handler(Looper.getMainLooper()).post {
                                        suggestionsState.postValue(LookupState.CityListState.CityListSuccess(cities))
                                    }
                                } else {
                                    Handler(Looper.getMainLooper()).post {
                                        suggestionsState.postValue(LookupState.CityListState.CityListEmpty)
                                    }
                                }
                            } ?: kotlin.run {
                                Handler(Looper.getMainLooper()).post {
                                    suggestionsState.postValue(LookupState.CityListState.CityListEmpty)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only countries in validationCountries are checked with the server, and a progress dialog is
     * shown for them. A null outcome, from an unlisted country or a request that was not built,
     * falls back to the default result. Invalid results post a state, city or postcode notice to
     * suggestionsState, picked by invalidField.
     */
    fun processAddressValidation(isSubmit: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val validation = if (validationCountries.contains(address.countryCode)) {
                Handler(Looper.getMainLooper()).post {
                    formState.postValue(
                        ViewEffect.ShowProgressDialog(
                            getString(
                                R.string.address_validation_progress,
                            ),
                        ),
                    )
                }
                // Stays null unless the safeLet block runs with country code, state, city and
                // postcode; then no request is made and validation is null.
                var requestBody: ValidateAddressRequestBody? = null
                safeLet(
                    address.countryCode,
                    address.state,
                    address.city,
                    address.postcode,
                ) { countryCode, state, city, postcode ->
                    requestBody = ValidateAddressRequestBody(
                        countryCode,
                        state,
                        city,
                        postcode,
                    )
                }
                requestBody?.let {
                    getAddressRepository().validateAddress(it)
                }
            } else {
                null
            }

            addressValidation = validation ?: AddressValidationResult(true)

            if (addressValidation.isValid) {
                // Example: a valid check with isSubmit true sets false and posts 0; with isSubmit
                // false it sets true and posts nothing.
                isAddressValidated = !isSubmit

                if (isSubmit) {
                    addressResult.postValue(ResultDataWrapper(0))
                }
            } else {
                isAddressValidated = false

                // Any invalidField other than "state" or "city", including null, is shown as a
                // postcode notice.
                val stateCityNotice = when (addressValidation.invalidField) {
                    "state" -> StateNotice(buildNoticeText(addressValidation.suggestions))

                    "city" -> CityNotice(buildNoticeText(addressValidation.suggestions))

                    else -> PostcodeNotice(buildNoticeText(addressValidation.suggestions))
                }

                Handler(Looper.getMainLooper()).post {
                    // Set directly because the post runs on the main thread.
                    suggestionsState.value = stateCityNotice
                }
            }

            // A child coroutine closes the dialog two seconds after the check on every path,
            // including countries that showed no dialog.
            launch {
                delay(2000)
                Handler(Looper.getMainLooper()).post {
                    formState.postValue(ViewEffect.Close)
                }
            }
        }
    }

    /**
     * With no suggestions the notice is the empty-state text. Otherwise it holds a header naming
     * city and postcode, up to five lines of state, city and postcode from the suggestions, and a
     * footer with the save button's label in bold.
     */
    private fun buildNoticeText(suggestions: List<AddressSuggestion>?): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            if (suggestions.isNullOrEmpty()) {
                append(getString(R.string.address_notice_emptystate))
            } else {
                append(StringBuilder().apply {
                    append(getString(R.string.address_notice_body_city))
                    append(" ")
                    append(getString(R.string.general_and))
                    append(" ")
                    append(getString(R.string.address_notice_body_postcode))
                })
                append("\n")
                append("\n")
                append(StringBuilder().apply {
                    suggestions.take(5).forEach {
                        append(it.stateName + ", " + it.cityName + ", " + it.postalCode + "\n")
                    }
                })
                append("\n")
                append("\n")
                val btnText = getString(R.string.editor_save)
                val footerText = getStringWithArgs(R.string.address_notice_footer, btnText)
                append(SpannableStringBuilder(footerText).apply {
                    // The bold span covers the first occurrence of the label in the footer; for
                    // example, a label of length 4 at index 12 spans 12 to 16.
                    val btnTextStart = footerText.indexOf(btnText)
                    setSpan(StyleSpan(BOLD), btnTextStart, btnTextStart + btnText.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                })
            }
        }
    }

    /** Validation scheduled for an address opened for editing: it checks the address with the server, without submitting. */
    fun scheduleAddressValidation(isSubmit: Boolean) = processAddressValidation(isSubmit)

    /**
     * The save button's check: each empty required field posts its error code (20 first name, 21 last name,
     * 22 street 1, 26 country, 27 state but for SG, HK and GB, 28 city, 29 postcode, 30 phone number); with
     * none, the address is validated and, when valid, result 0 is posted to addressResult.
     */
    fun validateAddress(address: Address) {
        // Pairs each field code with its value; state and postcode are added below because they
        // depend on the country.
        val required = listOf(
            20 to address.firstName, 21 to address.lastName, 22 to address.street1, 26 to address.countryName,
            28 to address.city, 30 to address.phoneNumber
        ).toMutableList()
        if (address.countryCode !in listOf("SG", "HK", "GB")) required.add(27 to address.state)
        // A blank Vietnamese postcode gets the placeholder instead of an error.
        if (address.postcode.isNullOrBlank() && address.countryCode == "VN") address.postcode = "00000"
        // The postcode is checked after the placeholder is set, so a Vietnamese address never
        // fails on it; the placeholder is written into the passed address itself.
        required.add(29 to address.postcode)
        // Errors follow the list order: 20, 21, 22, 26, 28, 30, then 27 and 29. Example: with last
        // name and city blank, 21 then 28 are set, and characterLimit ends at 28.
        val missing = required.filter { it.second.isNullOrBlank() }
        // Set at once, not posted: posted values would reach the screen only as the last one.
        missing.forEach { characterLimit = it.first; addressResult.value = ResultDataWrapper(it.first, null, getStringById(R.string.error_form_required)) }
        // The server check reads this view model's address field, not the parameter.
        if (missing.isEmpty()) processAddressValidation(true)
    }

    /** Called when the screen resumes; the empty event carries nothing to do. */
    fun onViewAction(event: AddressListEvent) {
        when (event) {
            AddressListEvent.EmptyEvent -> Unit
        }
    }

    /**
     * Stores charCount in characterLimit and posts it as the wrapper's first value, together with
     * the message for the string id error.
     */
    fun showError(charCount: Int, error: Int) {
        characterLimit = charCount
        addressResult.postValue(ResultDataWrapper(charCount, null, getStringById(error)))
    }

    /**
     * The message is formatted with CHARACTER_LIMIT_STREET, 30, not with charCount; charCount only
     * goes into characterLimit and the wrapper's first value.
     */
    fun showTooManyCharactersError(charCount: Int) {
        characterLimit = charCount
        val addressErrMsg = getString(R.string.error_form_too_many_characters)
        addressResult.postValue(
            ResultDataWrapper(
                charCount,
                null,
                String.format(addressErrMsg, CHARACTER_LIMIT_STREET),
            ),
        )
    }

    companion object {
        /**
         * Limit inserted into the too-many-characters message.
         */
        private const val CHARACTER_LIMIT_STREET = 30
    }
}
