/*
 * Sends a CleverTap "signin_login" event with the sign-in method; nothing is sent without a
 * default instance.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

internal fun reportUserLogin(signInMethod: String, manager: AnalyticsManager) {
    val parameters = HashMap<String, Any>()
    parameters["signin_method"] = signInMethod
    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("signin_login", parameters)
}
