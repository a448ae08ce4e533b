/*
 * Pushes a support_chat event to CleverTap carrying the screen name and the login state.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportSupportChatEvent(
    analyticsManager: AnalyticsManager,
    screenName: String,
    hasLogin:Boolean,
) {
    HashMap<String, Any>().apply {
        // The flag is sent as the string "true" or "false", not as a boolean.
        put("has_login", hasLogin.toString())
        put("screen_name", screenName)
    }.apply eventMap@{
        CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.apply {
            pushEvent("support_chat", this@eventMap)
        }
    }
}
