/*
 * Gson model of free-prints data: flag, entitled credit, balance and product family, plus an
 * expiry string, expiring entries and actions.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only the first four properties are nullable; the expiry date and both lists are declared
 * non-null.
 */
data class FreePrints(
    @SerializedName("has_free_prints")
    val hasFreePrints: Boolean?,
    @SerializedName("free_prints_entitled_credit")
    val freePrintsEntitledCredit: Int?,
    @SerializedName("free_prints_balance")
    val freePrintsBalance: Int?,
    @SerializedName("product_family")
    val productFamily: ProductFamilyFreePrints?,
    @SerializedName("expiry_date")
    val expiryDate: String,
    @SerializedName("expiring_free_prints")
    val expiringFreePrints: List<ExpiringFreePrint>,
    @SerializedName("actions")
    val freePrintsAction: List<FreePrintsAction>
)
