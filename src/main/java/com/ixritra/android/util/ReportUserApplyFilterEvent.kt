/*
 * Pushes picsart_filters_apply to CleverTap with the effect name and a sku, when a default
 * instance exists.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportUserApplyFilterEvent(analyticsManager: AnalyticsManager, effectName: String, eventName: String) {
    HashMap<String, Any>().apply {
        put("effect_name", effectName)
        // The sku key carries the eventName argument, while the pushed event name stays fixed.
        put("sku", eventName)
    }.apply eventMap@{
        CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.apply {
            pushEvent("picsart_filters_apply", this@eventMap)
        }
    }
}
