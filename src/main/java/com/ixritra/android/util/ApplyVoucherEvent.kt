/*
 * Sends one CleverTap "apply_voucher" event that carries the voucher code and the status string
 * taken from the TrackingStatusOfVoucher value; nothing is sent when no default CleverTap instance
 * is returned.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.util.AnalyticsManager.TrackingStatusOfVoucher

internal fun applyVoucherEvent(voucherCode: String, status: TrackingStatusOfVoucher, analyticsManager: AnalyticsManager) {
    
    val propsObject = HashMap<String, Any?>()
    propsObject["code"] = voucherCode
    propsObject["status"] = status.status
    
    // CleverTap
    val context = analyticsManager.appContext
    val cleverTapAPI = CleverTapAPI.getDefaultInstance(context, null)
    cleverTapAPI?.pushEvent("apply_voucher", propsObject)
}
