/*
 * Gson maps the lowercase status strings onto these constants; unrecognised strings decode to
 * null.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

enum class ClaimVoucherStatus {
    @SerializedName("active")
    ACTIVE,

    @SerializedName("used")
    USED,

    @SerializedName("expired")
    EXPIRED
}
