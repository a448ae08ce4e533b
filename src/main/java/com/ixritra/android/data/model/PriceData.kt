/*
 * Gson-mapped price settings; the JSON key display_price fills displayPrice, which defaults to
 * false.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PriceData(
    var option: String?,
    @SerializedName("display_price")
    var displayPrice: Boolean = false,
    var currency: String?,
    var voucher: PromotionVoucher?
)
