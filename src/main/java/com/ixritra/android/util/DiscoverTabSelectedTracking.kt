/*
 * Sends a CleverTap discover_group_tab event with the menu's code and title, sending the text
 * "null" when either is missing.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.data.model.ProductGroupMenu

internal fun AnalyticsManager.trackDiscoverTabSelected(productGroupMenu: ProductGroupMenu) {
    val map = HashMap<String, Any>()
    map["code"] = productGroupMenu.code ?: "null"
    map["name"] = productGroupMenu.title ?: "null"
    CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("discover_group_tab", map)
}
