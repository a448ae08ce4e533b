/*
 * Holds the state of the verification screens and runs their work in viewModelScope, so it is
 * cancelled along with the view model. init takes the repositories and the analytics manager from
 * the ServiceLocator component. Results reach the UI through the SingleLiveEvent fields. The
 * helpers loadPhoneCodesForVerification and verifyUserPhoneNumber read this object's repositories
 * and write their results back into it.
 */
package com.ixritra.android.page.mobileverification

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.ui2.SingleLiveEvent
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.CountryPhoneCode
import com.ixritra.android.data.repository.MobileNumberVerificationRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobileverification.GsonHolder

class MobileVerificationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Filled by getCountryPhoneCode through loadPhoneCodesForVerification.
     */
    val countryPhoneCodes: SingleLiveEvent<List<CountryPhoneCode>> = SingleLiveEvent()
    /**
     * Assigned in init, so it is set before any load can read it.
     */
    lateinit var countryPhoneCodeRepository: GsonHolder

    var countryCode: String = ""
    var phoneNumber: String = ""
    var formattedPhoneNumber: String = ""
    var verificationPhoneNumber: String = ""
    var resendTimestamp: Long = 0L
    var countriesPhoneCodes: List<CountryPhoneCode> = emptyList()

    val updatePhoneNumberResult: SingleLiveEvent<ApiResult<Int>> = SingleLiveEvent()
    /**
     * Set by verifyUserPhoneNumber, which also saves the new number on success.
     */
    val verifyPhoneNumberResult: SingleLiveEvent<ApiResult<Int>> = SingleLiveEvent()

    lateinit var userRepository: UserRepository
    lateinit var mobileNumberVerificationRepository: MobileNumberVerificationRepository
    lateinit var analyticsManager: AnalyticsManager

    init {
        ServiceLocator.provideAppRepository(application).apply {
            userRepository = userRepositoryProvider.get()
            countryPhoneCodeRepository = GsonHolder(gsonProvider.get())
            // The repository takes its analytics manager from the component itself.
            mobileNumberVerificationRepository = MobileNumberVerificationRepository(application = application, apiService = createAddressApiRetrofitClient())
            this@MobileVerificationViewModel.analyticsManager = analyticsManagerProvider.get()
        }
    }

    fun updatePhoneNumber(phoneNumber: String, version: Boolean) {
        // Loading is sent before the request, so observers always see it before the real result.
        updatePhoneNumberResult.dispatchValue(ApiResult.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            // If getUser returns null, nothing is sent after the Loading value.
            userRepository.getUser()?.let { user ->
                val result = mobileNumberVerificationRepository.updatePhoneNumber(verificationPhoneNumber, user, phoneNumber, version)
                updatePhoneNumberResult.dispatchValue(result)
            }
        }
    }

    // Reads the phone codes of the countries.json asset into countryPhoneCodes.
    fun getCountryPhoneCode() {
        // Starts on viewModelScope's main dispatcher; the helper moves the file read to IO and
        // dispatches back here.
        viewModelScope.launch { loadPhoneCodesForVerification(this@MobileVerificationViewModel) }
    }

    fun verifyPhoneNumber(phoneNumber: String, verificationCode: String) {
        // Runs entirely on IO because the helper calls the repository and saves the user without
        // switching context itself.
        viewModelScope.launch(Dispatchers.IO) {
            verifyUserPhoneNumber(this@MobileVerificationViewModel, phoneNumber, verificationCode)
        }
    }

    fun trackViewAction(action: ViewAction) {
        when (action) {
            // ScreenView is the only action and reports the section name mobile_verification.
            ViewAction.ScreenView -> analyticsManager.reportSectionDisplay("mobile_verification")
        }
    }

    sealed class ViewAction {
        object ScreenView : ViewAction()
    }

    sealed class PhoneNumberUpdateState {
        object Idle : PhoneNumberUpdateState()
    }
}
