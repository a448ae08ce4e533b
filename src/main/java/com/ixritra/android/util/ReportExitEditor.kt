/*
 * Pushes the CleverTap event "editor_back_exit", sending autocrop_running as the string "true" or
 * "false" rather than as a boolean.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportExitEditor(autocropRunning: Boolean, manager: AnalyticsManager) {
    val hashMap = HashMap<String, Any>().apply { put("autocrop_running", autocropRunning.toString()) }
    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("editor_back_exit", hashMap)
}
