/*
 * Pushes a verification-code request event to CleverTap, with the telephone code as its only
 * attribute.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportRequestVerificationCodeEvent(
    analyticsManager: AnalyticsManager,
    telephoneCode: String,
    isResend: Boolean
) {
    HashMap<String, Any>().apply {
        put("telephone_code", telephoneCode)
    }.apply eventMap@{
        CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.apply {
            // The same map goes to resend_verify_code when isResend is true, otherwise to
            // send_verify_code.
            if (isResend) {
                pushEvent("resend_verify_code", this@eventMap)
            } else {
                pushEvent("send_verify_code", this@eventMap)
            }
        }
    }
}
