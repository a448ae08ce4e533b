/*
 * Sends one CleverTap ebook_detail_display event for the given details. The type is labelled owned
 * or shared from isOwner. A missing sku or product name is sent as the text "null", and nothing is
 * sent without a default instance.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.data.model.DorviriaDetails

internal fun AnalyticsManager.trackDorviriaDetailsDisplay(dorviriaDetails: DorviriaDetails) {
    val ebookType = if (dorviriaDetails.isOwner) {
        "owned"
    } else {
        "shared"
    }
    val ebookDetailDisplayMap = HashMap<String, Any>()
    ebookDetailDisplayMap["sku"] = dorviriaDetails.productCode ?: "null"
    ebookDetailDisplayMap["product_name"] = dorviriaDetails.productName ?: "null"
    ebookDetailDisplayMap["type"] = ebookType
    CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("ebook_detail_display", ebookDetailDisplayMap)
}
