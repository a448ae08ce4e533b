package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportExitEditor(autocropRunning: Boolean, manager: AnalyticsManager) {
    // The flag is sent as the text "true" or "false", not as a boolean.
    val hashMap = HashMap<String, Any>().apply { put("autocrop_running", autocropRunning.toString()) }
    CleverTapAPI.h(manager.appContext, null)?.p("editor_back_exit", hashMap)
}
