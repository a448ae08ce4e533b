/*
 * Describes a referral program payload for Gson: annotated properties take their values from the
 * snake_case JSON keys, and unannotated ones such as rewards, position and quota take theirs from
 * keys matching their own names. Program-level fields sit on ReferralProgram, the descriptive
 * texts and the disabled flag sit in the nested details, and each reward tier is a Reward.
 */
package com.ixritra.android.data.model.memberrefferal

import com.google.gson.annotations.SerializedName

data class ReferralProgram(
    val rewards: List<Reward>,
    @SerializedName("how_does_it_work")
    val howDoesItWorkUrl: String,
    @SerializedName("terms_and_conditions")
    val termsAndConditionsUrl: String,
    @SerializedName("invite_sent")
    val inviteSent: Boolean,
    @SerializedName("referral_code")
    val referralCode: String,
    @SerializedName("referral_program_country_name")
    val referralProgramCountryName: String,
    @SerializedName("main_description")
    val referralProgramInviteTitle: String,
    @SerializedName("referral_program_details")
    val referralProgramDetails: ReferralProgramDetails,
    @SerializedName("referral_program_store_code")
    val referralProgramStoreCode: String,
    @SerializedName("total_unclaimed_quota")
    val totalUnclaimedQuota: Int
) {
    class ReferralProgramDetails(
        @SerializedName("program_is_disabled")
        val programIsDisabled: Boolean,
        @SerializedName("referral_program_description")
        val referralProgramInviteDescription: String,
        @SerializedName("referral_program_name")
        val referralProgramName: String,
        @SerializedName("invitational_message_to_future_joiner")
        val refereeInviteMessage: String
    )

    class Reward(
        @SerializedName("claim_id")
        val claimId: Int?,
        val position: Int,
        @SerializedName("promotion_name")
        val promotionName: String,
        @SerializedName("promotion_id")
        val promotionId: String,
        @SerializedName("active_unlocking")
        val shouldOverrideActiveState: Boolean,
        val quota: Int,
        @SerializedName("quota_to_unlock")
        val quotaToUnlock: Int,
        @SerializedName("reward_voucher_count")
        val rewardVoucherCount: Int,
        var state: RewardState? = null
    )
}
