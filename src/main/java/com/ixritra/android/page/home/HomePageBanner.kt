/*
 * Resolves a banner deep link through the repository behind a progress dialog, then dispatches the
 * banner's action URL or shows an error dialog. It suspends, so it must be called from a
 * coroutine.
 */
package com.ixritra.android.page.home

import app.main.observers.DialogEvent
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import extensions.getString

suspend fun HomePageViewModel.processFetchingBannerFromDeepLink(bannerDeepLink: String) {
    dialogEvents.value = DialogEvent.DialogShowProgress()
    val mobileBannerDataResult = homePageRepository.getMobileBannerItemData(bannerDeepLink)
    dialogEvents.value = DialogEvent.DialogHide
    when (mobileBannerDataResult) {
        // A Loading result after the fetch gets the general error text.
        ApiResult.Loading -> {
            dialogEvents.value = DialogEvent.DialogShowError(getString(R.string.general_error))
        }
        is ApiResult.Failure -> {
            dialogEvents.value = DialogEvent.DialogShowError(getString(R.string.home_dialog_campaign_not_available))
        }
        is ApiResult.Success -> {
            // A null anywhere from data to actionUrl shows the same not-available error as a
            // failure.
            mobileBannerDataResult.data?.mobileBannerItem?.actionUrl?.let {
                dispatchActionByType(it)
            } ?: run {
                dialogEvents.value = DialogEvent.DialogShowError(getString(R.string.home_dialog_campaign_not_available))
            }
        }
    }
}
