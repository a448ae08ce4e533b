/*
 * Holds a free-print allowance parsed by Gson, mapping snake_case JSON keys onto nullable fields
 * that stay null when a key is absent.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class ExpiringFreePrint(
    @SerializedName("usage_expiry")
    val usageExpiry: String?,
    @SerializedName("total_points")
    val totalPoints: Int?,
    @SerializedName("total_used_points")
    val totalUsedPoints: Int?,
    @SerializedName("remaining_points")
    val remainingPoints: Int?
)
