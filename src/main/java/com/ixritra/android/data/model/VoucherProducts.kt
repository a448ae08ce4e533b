/*
 * Nullable product fields read by Gson; with no defaults, Kotlin callers must pass all five.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class VoucherProducts(
    var attributes: ProductAttributes?,
    var description: String?,
    @SerializedName("friendly_url")
    var friendlyUrl: String?,
    @SerializedName("mobile_menu_item_code")
    var mobileMenuItemCode: String?,
    var product: String?,
)
