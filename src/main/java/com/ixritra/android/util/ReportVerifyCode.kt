/*
 * Sends the mobile verification status as a CleverTap "verify_code" event, skipped when
 * CleverTapAPI returns no default instance.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

internal fun reportVerifyCode(verificationStatus: AnalyticsManager.MobileVerificationStatus, manager: AnalyticsManager) {
    val parameters = HashMap<String, Any>()
    parameters["status"] = verificationStatus.status
    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("verify_code", parameters)
}
