/*
 * Voucher states; Gson maps the JSON strings active, used and expired to these constants.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

enum class VoucherStatus {
    @SerializedName("active")
    ACTIVE,
    @SerializedName("used")
    USED,
    @SerializedName("expired")
    EXPIRED
}
