/*
 * Records an affiliate code against the current user and reports progress and outcome as ScanEvent
 * values on the view model. It posts Loading first, then Error on failure. On success it posts
 * ShowAffiliate for a logged-out user and ShowAffiliateLoggedIn otherwise.
 */
package com.ixritra.android.page.qrscanner

import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import extensions.getString
import viewmodel.SessionViewModelImpl
import viewmodel.SessionViewModelImpl.ScanEvent

suspend fun recordAffiliateScan(viewModel: SessionViewModelImpl, affiliateCode: String){
    viewModel.scanEvents.dispatchValue(ScanEvent.Loading)
    val user = viewModel.currentUser()
    when (val result = viewModel.userUpdater.updateUser(user, affiliateCode)) {
        is ApiResult.Failure -> {
            // When the failure carries no errors, a generic message string is used instead.
            viewModel.scanEvents.dispatchValue(ScanEvent.Error(result.errors ?: viewModel.getString(R.string.dialog_error_general_message_something_went_wrong)))
        }
        is ApiResult.Success<*> -> {
            if (!viewModel.isLoggedIn()) {
                // Stored so that onActivityResult can open the affiliate screen with this code
                // after a successful result.
                viewModel.pendingAffiliateCode = affiliateCode
                viewModel.scanEvents.dispatchValue(ScanEvent.ShowAffiliate(affiliateCode))
            } else {
                viewModel.scanEvents.dispatchValue(ScanEvent.ShowAffiliateLoggedIn(affiliateCode))
            }
        }
        is ApiResult.Loading -> {
        }
    }
}
