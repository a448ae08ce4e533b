package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are non-null; id and usage carry no c_2 key, unlike the rest.
 */
data class FreePrintsCheckout(
    @c_2("balance_after") val balanceAfter: Int,
    @c_2("cart_id") val cartId: Int,
    @c_2("discount_amount") val discountAmount: Double,
    val id: Int,
    @c_2("initial_balance") val initialBalance: Int,
    @c_2("initial_usage_count") val initialUsageCount: Int,
    @c_2("product_family_id") val productFamilyId: String,
    @c_2("time_period") val timePeriod: String,
    val usage: Int,
)
