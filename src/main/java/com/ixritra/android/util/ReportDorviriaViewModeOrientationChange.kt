/*
 * Pushes the CleverTap event "ebook_viewmode_orientation", where a true flag is sent as
 * "landscape" and false as "portrait"; nothing is sent without a default instance.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportDorviriaViewModeOrientationChange(toOrientationLandscape: Boolean, manager: AnalyticsManager) {
    val hashMap = HashMap<String, Any>().apply {
        put("to_orientation", if (toOrientationLandscape) "landscape" else "portrait")
    }
    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("ebook_viewmode_orientation", hashMap)
}
