/*
 * Holds one discount applied to a cart item: an id, an optional voucher code and an amount that
 * defaults to zero.
 */
package com.ixritra.android.data.model

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

class CartItemDiscount(

    var id: Long = 0,

    @SerializedName("voucher_code")
    var voucherCode: String? = null,

    @SerializedName("discount_amount")
    var discountAmount: BigDecimal = BigDecimal(0.0),

    )
