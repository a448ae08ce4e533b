/*
 * Dispatches a deep link to the view model, handling a product id on a background coroutine and a
 * code in the caller's coroutine.
 */
package com.ixritra.android.page.home

import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.data.model.PromotionVoucher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun processDeepLink(model: HomePageViewModel, deeplink: MainDeeplink, validVoucher: PromotionVoucher?) {
    val deepLinkProductId = deeplink.deepLinkProductId
    // A product id is skipped until the product menu repository reports it has loaded.
    if (deepLinkProductId != null && model.productMenuRepository.hasLoaded) {
        // Launched, not awaited, so the code branch below can run before or alongside it.
        model.viewModelScope.launch(Dispatchers.Default) {
            model.handleDeepLinkForProductId(deepLinkProductId, validVoucher)
        }
    }

    val deepLinkCode = deeplink.deepLinkCode
    if (deepLinkCode != null) {
        model.handleDeepLinkForCode(deepLinkCode, validVoucher)
    }
}
