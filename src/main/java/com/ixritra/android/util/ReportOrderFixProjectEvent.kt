/*
 * Logs "order_fix_project" to CleverTap and then to Firebase Analytics, with the same order id and
 * issue count.
 */
package com.ixritra.android.util

import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.data.model.ApOrder

fun reportOrderFixProjectEvent(order: ApOrder, noOfIssue: Int, manager: AnalyticsManager) {
    // A null orderNumber is reported as 0 to both services.
    val orderId = order.orderNumber ?: 0

    val hashMap = HashMap<String, Int>().apply {
        put("order_id", orderId)
        put("no_of_issue", noOfIssue)
    }

    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("order_fix_project", hashMap)

    val bundle = Bundle()
    bundle.putInt("order_id", orderId)
    bundle.putInt("no_of_issue", noOfIssue)
    // Firebase still logs the event when CleverTap returned no instance.
    FirebaseAnalytics.getInstance(manager.appContext).logEvent("order_fix_project", bundle)
}
