package com.ixritra.android.page.mobileverification

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobileverification.CountryCodeViewModel

internal suspend fun loadPhoneCodesForSelection(viewModel: CountryCodeViewModel) {
    val repository = viewModel.gsonHolder
    val application = viewModel.getApplication<Application>()
    // Reads and parses the asset on Dispatchers.IO, then publishes the list after returning to the
    // caller's context.
    val countries = withContext(Dispatchers.IO) {
        readCountryPhoneCodes(application, repository)
    }
    viewModel.countryCodesLiveData.dispatchValue(countries)
}
