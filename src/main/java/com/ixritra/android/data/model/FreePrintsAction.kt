package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so any value may be absent. Reward counts and claim or expiry dates are
 * held as strings and must be parsed before arithmetic or comparison.
 */
data class FreePrintsAction(
    @c_2("id") val id: Int?,
    @c_2("action_id") val actionId: Int?,
    @c_2("name") val name: String?,
    @c_2("free_prints_id") val freePrintsId: Int?,
    @c_2("points_per_action") val pointsPerAction: Int?,
    @c_2("promotional_message") val promotionalMessage: String?,
    @c_2("claim_message") val claimMessage: String?,
    @c_2("action_type_code") val actionTypeCode: String?,
    @c_2("cycle_code") val cycleCode: String?,
    @c_2("claimable_until") val claimableUntil: String?,
    @c_2("previous_claimable_until") val previousClaimableUntil: String?,
    @c_2("usage_expiry") val usageExpiry: String?,
    @c_2("unclaimed_reward_count") val unclaimedRewardCount: String?,
    @c_2("claimed_reward_count") val claimedRewardCount: String?,
    @c_2("unclaimed_free_prints") val unclaimedFreePrints: String?,
    @c_2("claimed_free_prints") val claimedFreePrints: String?,
    @c_2("claim_url") val claimUrl: String?,
    @c_2("action_url") val actionUrl: String?,
)
