package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so callers must handle null points and expiry before any arithmetic.
 */
data class ExpiringFreePrint(
    @c_2("usage_expiry")
    val usageExpiry: String?,
    @c_2("total_points")
    val totalPoints: Int?,
    @c_2("total_used_points")
    val totalUsedPoints: Int?,
    @c_2("remaining_points")
    val remainingPoints: Int?
)
