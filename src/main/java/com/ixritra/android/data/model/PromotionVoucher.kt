/*
 * Gson-mapped promotion voucher whose validity is judged by parsing its expiry string with the
 * shared pattern and comparing it to now.
 */
package com.ixritra.android.data.model

import java.io.Serializable
import java.util.Calendar

import com.google.gson.annotations.SerializedName

import extensions.parseDate

data class PromotionVoucher(
    @SerializedName(value = "discount_percentage")
    val discountPercentage: Double = 0.0,
    @SerializedName(value = "expiry_date")
    val expiryDate: String? = "",
    @SerializedName(value = "voucher_code")
    val voucherCode: String? = ""
) : Serializable {

    /**
     * Returns true only when the expiry parses to a time after the current moment; a null expiry
     * or a null parse result gives false.
     */
    fun isVoucherValid(): Boolean {
        return expiryDate?.parseDate(PROMOTION_EXPIRY_DATE_FORMAT)
            ?.after(Calendar.getInstance().time) ?: false
    }

}
