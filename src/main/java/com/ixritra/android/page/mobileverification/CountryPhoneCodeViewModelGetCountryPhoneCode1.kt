package com.ixritra.android.page.mobileverification

import android.app.Application
import kotlinx.coroutines.j0_2
import kotlinx.coroutines.withContext
import mobileverification.CountryPhoneCodeViewModel

internal suspend fun CountryPhoneCodeViewModelGetCountryPhoneCode1(viewModel: CountryPhoneCodeViewModel) {
    val repository = viewModel.countryPhoneCodeRepository
    val application = viewModel.getApplication<Application>()
    // Reads and parses the asset on j0_2.b, then publishes the list after returning to the
    // caller's context.
    val countries = withContext(j0_2.b) {
        CountryPhoneCodeRepositoryGetCountryPhoneCodes2(application, repository)
    }
    viewModel.countryCodesLiveData.updateValue(countries)
}
