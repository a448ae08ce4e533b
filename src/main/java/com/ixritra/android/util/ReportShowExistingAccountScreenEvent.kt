/*
 * Pushes signin_social_exists_display with the given social account as its only attribute, only
 * when a default CleverTap instance exists.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportShowExistingAccountScreenEvent(socialAccount: String, analyticsManager: AnalyticsManager) {
    HashMap<String, Any>().apply {
        put("social_account", socialAccount)
    }.apply eventMap@{
        CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.apply {
            pushEvent("signin_social_exists_display", this@eventMap)
        }
    }
}
