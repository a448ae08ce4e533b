/*
 * Reads and parses the country phone codes on Dispatchers.IO, then dispatches the list to the view
 * model's countryPhoneCodes event back in the calling context.
 */
package com.ixritra.android.page.mobileverification

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPhoneCodesForVerification(viewModel: MobileVerificationViewModel) {
    val repository = viewModel.countryPhoneCodeRepository
    val application = viewModel.getApplication<Application>()
    val countries = withContext(Dispatchers.IO) {
        readCountryPhoneCodes(application, repository)
    }
    viewModel.countryPhoneCodes.dispatchValue(countries)
}
