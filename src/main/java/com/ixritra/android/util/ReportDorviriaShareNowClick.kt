/*
 * Pushes the CleverTap event "ebook_share_now", and sends nothing when getDefaultInstance returns
 * null.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportDorviriaShareNowClick(from: String, access: String, firstShare: Boolean, manager: AnalyticsManager) {
    val hashMap = HashMap<String, Any>().apply {
        put("from", from)
        put("access", access)
        // The flag is inverted, so a first share reports reshare as false.
        put("reshare", !firstShare)
    }
    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("ebook_share_now", hashMap)
}
