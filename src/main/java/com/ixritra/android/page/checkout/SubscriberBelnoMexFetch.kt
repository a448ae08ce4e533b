package com.ixritra.android.page.checkout

import android.os.Handler
import android.os.Looper
import app.checkout.address.CheckoutError
import app.checkout.address.ShowBelnoMexSwitch
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.User
import com.ixritra.android.util.LocaleManager
import unnamed.GeneralUtils

/**
 * Called on IO thread.
 * Loads the subscriber's remaining shipping credit, stores it in the model
 * and posts the resulting state to the total live data.
 */
internal suspend fun fetchSubscriberBelnoMex(model: DefaultCheckoutViewModel, storeCode: String, user: User) {
    val languageCode = GeneralUtils.getLanguageCode2(LocaleManager)
    val result = model.globalShippingCreditsRepository.requestPasswordReset(user, storeCode, languageCode)
    // Only the first entry is used. A null or empty list gives null and ends in CheckoutError.
    val belnoMex = if (result is ApiResult.Success) {
        result.data?.firstOrNull()
    } else {
        null
    }
    // The model's belnoMex is updated only when an entry exists.
    val amount = if (belnoMex != null) {
        model.belnoMex = belnoMex.remainingBelnoMex
        belnoMex.remainingBelnoMex.toString()
    } else {
        null
    }

    val state = if (amount != null) {
        ShowBelnoMexSwitch(amount)
    } else {
        CheckoutError
    }

    // Posted because LiveData.value may only be set on the main thread.
    Handler(Looper.getMainLooper()).post { model.totalLiveData.value = state }
}
