/*
 * Mutable discount description holding a voucher code, a cap on applicable items, and the cart
 * items it covers; type starts as SINGLE and the item list starts empty.
 */
package com.ixritra.android.data.model

import com.ixritra.android.type.DiscountsType

class ApplicableDiscount {
    var description: String? = null
    var maxApplicableItems: Long = 0
    var voucherCode: String? = null
    var type: DiscountsType =  DiscountsType.SINGLE
    var applicableDiscountItems: List<ApplicableDiscountItem> = listOf()
}
