/*
 * Loads the country list from the view model's address repository and turns the result into a
 * Loading state followed by either an error state or a success state on the view model's uiState.
 */
package com.ixritra.android.module.login

import android.os.Handler
import android.os.Looper
import app.login.listeners.CountryUpdateViewModel
import com.ixritra.android.data.api.ApiResult
import app.onboarding.country.CountrySelectionState
import logging.Logger

internal suspend fun fetchCountries(viewModel: CountryUpdateViewModel) {
        // Every state is posted to uiState on the main thread
        when (val response = viewModel.addressRepository.getCountries()) {
            is ApiResult.Failure -> {
                // Loading and the error state are posted as two runnables on the same main looper,
                // so they run in that order and observers see Loading just before the error.
                Handler(Looper.getMainLooper()).post(Runnable { viewModel.uiState.value = CountrySelectionState.Loading })
                Handler(Looper.getMainLooper()).post(Runnable { viewModel.uiState.value = CountrySelectionState.CountryListError(response.errors) })
            }

            is ApiResult.Success -> {
                Handler(Looper.getMainLooper()).post(Runnable { viewModel.uiState.value = CountrySelectionState.Loading })
                // The list is stored in countries on the calling thread before the success state
                // is posted. Null data only logs an error, which leaves uiState at Loading.
                response.data?.let { list ->
                    viewModel.countries = list
                    Handler(Looper.getMainLooper()).post(Runnable { viewModel.uiState.value = CountrySelectionState.CountryListSuccess(list) })
                } ?: Logger.logError("country list data should not be null")
            }
            else -> {}
        }
    }
