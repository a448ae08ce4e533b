/*
 * Pushes whichever CleverTap event the caller names, with a single "sku" property; nothing is sent
 * without a default instance.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportEventWithSku(manager: AnalyticsManager, sku: String, event: String) {
    val hashMap = HashMap<String, Any>().apply { put("sku", sku) }
    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent(event, hashMap)
}
