/*
 * Fetches the country list from the view model's address repository and reports the outcome
 * through the view model's UI state flow. Each state change is posted to the main looper with a
 * Handler, so writes to the flow happen on the main thread even when invoke runs on a background
 * coroutine.
 */
package com.ixritra.android.module.onboarding

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import app.onboarding.country.CountrySelectionState
import app.onboarding.country.CountrySelectionViewModel
import logging.Logger

class GetCountriesAction(
  private val viewModel: CountrySelectionViewModel
) {

  suspend operator fun invoke() {
    when (val apiResult = viewModel.addressRepository.getCountries()) {
      is ApiResult.Failure -> Handler(Looper.getMainLooper()).post {
        viewModel.uiStateFlow.value = CountrySelectionState.CountryListError(apiResult.errors)
      }
      is ApiResult.Success -> {
        apiResult.data?.let {
          // Countries are stored on the calling thread before the success state is posted, so
          // observers reacting to that state can already read them.
          viewModel.countries = it
          Handler(Looper.getMainLooper()).post {
            viewModel.uiStateFlow.value = CountrySelectionState.CountryListSuccess(it)
          }
        } ?: run {
          Logger.log("data should not be null")
        }

      }
      else -> {}
    }
    Handler(Looper.getMainLooper()).post {
      viewModel.uiStateFlow.value = CountrySelectionState.Loading
    }
  }
}
