/*
 * Pushes a CleverTap event whose name the caller supplies, with the section under the "store" key,
 * or the string "null" when section is null.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportSectionDisplayEvent(
    analyticsManager: AnalyticsManager,
    section: String?,
    sectionDisplayeventname: String
) {
    HashMap<String, Any>().apply {
        put("store", section ?: "null")
    }.apply {
        CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.pushEvent(sectionDisplayeventname, this@apply)
    }
}
