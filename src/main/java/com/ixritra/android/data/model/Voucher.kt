/*
 * Voucher record filled by Gson, with annotations mapping snake_case JSON keys, and Serializable
 * so it can go through Java serialization.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Voucher(
    @SerializedName("free_prints")
    var freePrints: CartFreePrints? = null,
    @SerializedName("voucher_code")
    var voucherCode: String? = null,
    var status: VoucherStatus? = null,
    var name: String? = null,
    @SerializedName("expiry_date")
    var expiryDate: String? = null,
    @SerializedName("voucher_used_date")
    var usedDate: String? = null,
    var productId: String? = null,
    var description: String? = null,
    var logoUrl: String? = null,
    var terms: String? = null,
    var bannerUrls: List<String>? = null,
    @SerializedName("promotion_id")
    var promotionId: String? = null,
): Serializable {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * copy and toString, and starts false.
     */
    var isActiveVoucher: Boolean = false
}
