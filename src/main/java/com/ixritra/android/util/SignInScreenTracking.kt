/*
 * Sends a CleverTap signin_display event carrying only the given location string, skipped without
 * a default instance.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

internal fun AnalyticsManager.trackSignInScreen(location: String) {
    val signinDisplayMap = HashMap<String, Any>()
    signinDisplayMap["location"] = location
    CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("signin_display", signinDisplayMap)
}
