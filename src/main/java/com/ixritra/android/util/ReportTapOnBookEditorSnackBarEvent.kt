/*
 * Pushes bookeditor_tap_snackbar to CleverTap with the given result under the "type" key, when a
 * default instance exists.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportTapOnBookEditorSnackBarEvent(
    result: String,
    analyticsManager: AnalyticsManager
) {
    HashMap<String, Any>().apply {
        put("type", result)
    }.apply eventMap@{
        CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.apply {
            pushEvent("bookeditor_tap_snackbar", this@eventMap)
        }
    }
}
