/*
 * Pairs an optional discount amount with the optional CartItem it applies to.
 */
package com.ixritra.android.data.model

class ApplicableDiscountItem(var discountAmount: Double? = null, var cartItem: CartItem? = null)
