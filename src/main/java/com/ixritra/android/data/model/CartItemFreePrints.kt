/*
 * Holds the free-print usage, balance, discount and product family for a cart item. Each value may
 * be null.
 */
package com.ixritra.android.data.model

data class CartItemFreePrints(
    val usage: Int?,
    val balanceAfter: Int?,
    val discountAmount: Double?,
    val productFamilyId: Int?
)
