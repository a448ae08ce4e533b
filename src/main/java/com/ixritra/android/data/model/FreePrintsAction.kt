/*
 * Holds one free-prints action as Gson decodes it from JSON, with each property bound to its
 * snake_case key by @SerializedName. Every property is nullable, so a key absent from the JSON
 * leaves that property null.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * The four reward and free-print counts are typed String, not Int, and the claimable and expiry
 * times are raw strings, so callers must parse them and handle null or unparsable values.
 */
data class FreePrintsAction(
    @SerializedName("id") val id: Int?,
    @SerializedName("action_id") val actionId: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("free_prints_id") val freePrintsId: Int?,
    @SerializedName("points_per_action") val pointsPerAction: Int?,
    @SerializedName("promotional_message") val promotionalMessage: String?,
    @SerializedName("claim_message") val claimMessage: String?,
    @SerializedName("action_type_code") val actionTypeCode: String?,
    @SerializedName("cycle_code") val cycleCode: String?,
    @SerializedName("claimable_until") val claimableUntil: String?,
    @SerializedName("previous_claimable_until") val previousClaimableUntil: String?,
    @SerializedName("usage_expiry") val usageExpiry: String?,
    @SerializedName("unclaimed_reward_count") val unclaimedRewardCount: String?,
    @SerializedName("claimed_reward_count") val claimedRewardCount: String?,
    @SerializedName("unclaimed_free_prints") val unclaimedFreePrints: String?,
    @SerializedName("claimed_free_prints") val claimedFreePrints: String?,
    @SerializedName("claim_url") val claimUrl: String?,
    @SerializedName("action_url") val actionUrl: String?,
)
