/*
 * Gson model of an affiliate promotion voucher; voucherCode plus the isFullyRedeemed and isUsed
 * flags feed the status extension that picks its display state.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class AffiliateInformationVoucher(

    @SerializedName("promotion_id")
    var promotionId: Int = 0,

    var name: String? = null,

    var description: String? = null,

    @SerializedName("is_fully_redeemed")
    var isFullyRedeemed: Boolean = false,

    @SerializedName("is_used")
    var isUsed: Boolean = false,

    @SerializedName("voucher_code")
    var voucherCode: String? = null

)
