/*
 * Formats discountRate for display: 100 or more shows the free string; anything lower is
 * truncated, so 12.9 becomes "12%".
 */
@file:JvmName("PromotionQualifierKt")

package com.ixritra.android.data.model.qualifier

import android.content.Context

import com.ixritra.android.R

fun PromotionQualifier.getDiscountDisplayValue(context: Context): String =
    if (discountRate >= 100) context.getString(R.string.cart_promotion_qualifier_free)
    else "${discountRate.toInt()}%"
