package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are non-null; id and usage carry no @SerializedName key, unlike the rest.
 */
data class FreePrintsCheckout(
    @SerializedName("balance_after") val balanceAfter: Int,
    @SerializedName("cart_id") val cartId: Int,
    @SerializedName("discount_amount") val discountAmount: Double,
    val id: Int,
    @SerializedName("initial_balance") val initialBalance: Int,
    @SerializedName("initial_usage_count") val initialUsageCount: Int,
    @SerializedName("product_family_id") val productFamilyId: String,
    @SerializedName("time_period") val timePeriod: String,
    val usage: Int,
)
