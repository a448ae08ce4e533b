/*
 * Reports one template_selection event to three analytics services, CleverTap, AppsFlyer and
 * Firebase, each with the same name and sku values. The sku is worked out once, and each service
 * then gets its own container.
 */
package com.ixritra.android.util

import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.data.model.ProductFamily

fun reportTemplateSelectionEvent(
    productFamily: ProductFamily,
    productFamilyId:String,
    analyticsManager: AnalyticsManager
) {
    // A missing selected size gives an empty sku, not the string "null".
    val productFamilyValue = productFamily.selectedProductSize?.valueId?:""
    hashMapOf<String, String>().apply {
        put("name", productFamilyId)
        put("sku", productFamilyValue)
    }.apply eventMap@{
        CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.apply {
            pushEvent("template_selection", this@eventMap)
        }
    }
    // A second, separate map is built for AppsFlyer, and toMap hands it a read-only copy.
    hashMapOf<String, String>().apply {
        put("name", productFamilyId)
        put("sku", productFamilyValue)
    }.apply {
        AppsFlyerLib.getInstance().logEvent(
            analyticsManager.appContext,
            "template_selection",
            this.toMap()
        )
    }
    // Firebase takes a Bundle, so the same two values are put as strings.
    FirebaseAnalytics.getInstance(analyticsManager.appContext).logEvent("template_selection", Bundle().apply {
            putString("name", productFamilyId)
            putString("sku", productFamilyValue)
        })
}
