package com.ixritra.android.page.cart

import android.os.Handler
import android.os.Looper
import app.cart.CartMessageState
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import java.util.Collections.singletonList

/**
 * Applies the promotion of the selected qualified item via the promotion qualifier API
 * and refreshes the cart when it succeeds.
 */
internal suspend fun CartViewModel.applyPromotionByQualifierCoroutine() {
    // the hash key of the selected qualified item
    val hashKey = promotionQualifier?.qualifiedItems?.find {
        it.isSelected
    }?.hashKey

    // the hash keys of all qualifier items
    val promotionProjects = promotionQualifier?.qualifierItems?.map {
        it.hashKey
    }

    // retrieve the promotion voucher code
    val voucherCode = promotionQualifier?.voucherCode

    // Loading is posted before the request so the page shows progress while the call suspends.
    val loading = CartMessageState.ShowLoading
    Handler(Looper.getMainLooper()).post { bannerEvents.value = loading }

    // With no selected qualified item the hash key is null, and the list still holds that one null
    // element.
    val result = promotionQualifierRepository.applyPromotionByQualifier(
            productHashKey = singletonList(hashKey),
            promotionProjects = promotionProjects,
            voucherCode = voucherCode,
            store = sharedPreferenceManager.store!!,
            locale = BaseApi.getLocale(),
            token = userRepository.getUser()?.token
    )

    when (result) {
        is ApiResult.Failure -> {
            val action = CartMessageState.ShowErrorState(result.errors)
            Handler(Looper.getMainLooper()).post { bannerEvents.value = action }
        }
        // Loading carries no errors of its own, so its string form is shown as the error.
        ApiResult.Loading -> {
            val action = CartMessageState.ShowErrorState(result.toString())
            Handler(Looper.getMainLooper()).post { bannerEvents.value = action }
        }
        is ApiResult.Success -> refreshCart()
    }
}
