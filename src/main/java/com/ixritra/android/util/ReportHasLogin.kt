package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

/**
 * Used for Clevertap Events for All Dynamic Events
 */
fun reportHasLogin(hasLogin: Boolean, manager: AnalyticsManager, event: String) {
    // The caller picks the event name; has_login is sent as "true" or "false" text.
    val hashMap = HashMap<String, Any>().apply { put("has_login", hasLogin.toString()) }
    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent(event, hashMap)
}
