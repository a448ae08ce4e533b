/*
 * Free-print details: usage, balance afterwards, discount amount and product family id, every one
 * of them nullable.
 */
package com.ixritra.android.data.model

data class CartFreePrints(
    val usage: Int?,
    val balanceAfter: Int?,
    val discountAmount: Double?,
    val productFamilyId: Int?
)
