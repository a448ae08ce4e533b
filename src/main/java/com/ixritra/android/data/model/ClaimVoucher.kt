/*
 * Gson-mapped voucher record that is also Java Serializable. SerializedName maps snake_case JSON
 * keys onto camelCase properties, unannotated ones such as productId and logoUrl use their own
 * names as keys, and status decodes into ClaimVoucherStatus.
 */
package com.ixritra.android.data.model

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson can
 * use so that absent keys keep these defaults.
 */
data class ClaimVoucher(
    @SerializedName("voucher_code")
    var voucherCode: String? = null,
    @SerializedName("voucher_codes")
    var voucherCodes: List<String> = ArrayList(),
    var status: ClaimVoucherStatus? = null,
    var name: String? = null,
    @SerializedName("expiry_date")
    var expiryDate: String? = null,
    @SerializedName("used_date")
    var usedDate: String? = null,
    var type: String? = null,
    var productId: String? = null,
    var description: String? = null,
    var logoUrl: String? = null,
    var terms: String? = null,
    var bannerUrls: List<String>? = null,
    @SerializedName("promotion_id")
    var promotionId: String? = null,
    @SerializedName("from_referral_program_page")
    val fromReferralProgramPage: Boolean = false,
) : Serializable
