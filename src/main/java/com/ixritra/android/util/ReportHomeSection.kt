/*
 * Pushes the CleverTap event "home_section" for an action on a home card. hasLogin is passed in
 * already as a String, while card_number stays an Int.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

fun reportHomeSection(sectionName: String, cardNumber: Int, cardName: String, action: String, hasLogin: String, manager: AnalyticsManager) {
    val hashMap = HashMap<String, Any>().apply {
        put("section_name", sectionName)
        put("card_number", cardNumber)
        put("card_name", cardName)
        put("action", action)
        put("has_login", hasLogin)
    }

    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("home_section", hashMap)
}
