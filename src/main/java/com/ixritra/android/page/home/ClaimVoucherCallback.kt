/*
 * Returns a callback taking a store and a token that claims a voucher for the given promotion and
 * code, posting ClaimStart, then ClaimSuccess or ClaimFailed, to the UI state LiveData.
 */
package com.ixritra.android.page.home

import androidx.lifecycle.viewModelScope
import app.main.observers.ClaimEvent
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.util.setValueOnMainContext
import kotlinx.coroutines.launch
import extensions.getString

fun HomePageViewModel.claimVoucherCallback(promotionId: String?, voucherCode: String?) = { store: String, token: String ->
    viewModelScope.launch {
        uiStateLiveData.setValueOnMainContext(ClaimEvent.ClaimStart)
        val result = vouchersRepository.claimVoucher(
            token,
            store,
            promotionId,
            voucherCode
        )
        when (result) {
            is ApiResult.Success -> {
                uiStateLiveData.setValueOnMainContext(ClaimEvent.ClaimSuccess)
            }
            is ApiResult.Loading, is ApiResult.Failure -> {
                val code = (result as? ApiResult.Failure)?.errors
                // Loading is handled like a failure, but only Failure carries errors, so Loading
                // always falls back to the generic error string.
                uiStateLiveData.setValueOnMainContext(ClaimEvent.ClaimFailed(code ?: getString(R.string.dialog_error_general_message_something_went_wrong)))
            }
        }
        // Runs after any outcome, so a set redirectUrl is opened even when the claim failed.
        redirectUrl?.let { navigateWithLoginCheck(it) }
    }
}
