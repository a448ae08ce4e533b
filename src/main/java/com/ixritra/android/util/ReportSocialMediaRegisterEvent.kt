/*
 * Pushes a signup_register event to CleverTap whose single attribute, fb_registration_method,
 * holds the caller's value; nothing is sent without a default instance.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportSocialMediaRegisterEvent(registrationMethod: String, analyticsManager: AnalyticsManager) {
    HashMap<String, Any>().apply {
        put("fb_registration_method", registrationMethod)
    }.apply eventMap@{
        CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.apply {
            pushEvent("signup_register", this@eventMap)
        }
    }
}
