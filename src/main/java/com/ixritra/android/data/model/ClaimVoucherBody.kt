package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/** The body of a voucher claim: whom the voucher's email goes to, and whether it is sent now. */
data class ClaimVoucherBody(
    @SerializedName("email_address")
    val emailAddress: String? = null,
    @SerializedName("email_name")
    val emailName: String? = null,
    @SerializedName("send_email_now")
    val sendEmailNow: Boolean = false,
)
