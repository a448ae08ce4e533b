package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.data.model.Cart

fun reportFSTCheckout(cart: Cart, store: String?, manager: AnalyticsManager) {
    // Only items in the free shipping tier count, by their sku; the rest are skipped and the skus
    // joined with ", ".
    val fstSKUs: String = cart
            .cartItems
            .mapNotNull { if (it.freeShippingTierEnabled) it.cartProductDetail?.productConfigs?.firstOrNull() else null }
            .joinToString()
    val hashMap = HashMap<String, String>().apply {
        // A missing store is sent as the text "null".
        put("store", store ?: "null")
        put("fst_sku", fstSKUs)
    }
    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("fst_completed", hashMap)
}
