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
 * Loads the user's global shipping credit balance, stores it in the model
 * and posts the resulting state to the total live data.
 */
internal suspend fun fetchGlobalShippingCredits(model: DefaultCheckoutViewModel, storeCode: String, user: User) {
    val languageCode = GeneralUtils.getLanguageCode2(LocaleManager)
    val result = model.globalShippingCreditsRepository.signUp(user, storeCode, languageCode)
    // Failure and Loading give null, and so does a Success with no data or no balance.
    val creditAmount = when (result) {
        is ApiResult.Failure, is ApiResult.Loading -> null
        is ApiResult.Success -> result.data?.balance?.toDouble()
    }

    // The model's belnoMex changes only when a balance was read; otherwise it keeps its
    // earlier value.
    val amount = if (creditAmount != null) {
        model.belnoMex = creditAmount
        creditAmount.toString()
    } else {
        null
    }
    val state = if (amount != null) {
        ShowBelnoMexSwitch(amount)
    } else {
        CheckoutError
    }

    // LiveData.value may only be set on the main thread, so the state is posted there from this IO
    // coroutine.
    Handler(Looper.getMainLooper()).post { model.totalLiveData.value = state }
}
