/*
 * Gson-mapped record of a QR read that links a device and user to an affiliated partner, with
 * timestamps.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class QrReadResponse(
    @SerializedName(value = "created_at")
    val createdAt: String? = "",
    @SerializedName(value = "device_identifier")
    val deviceIdentifier: String? = "",
    @SerializedName(value = "id")
    val id: Int? = 0,
    @SerializedName(value = "partner_id", alternate = [ "affiliate_id" ])
    val affiliatedId: Int? = 0,
    @SerializedName(value = "updated_at")
    val updatedAt: String? = "",
    @SerializedName(value = "user_id")
    val userId: Int? = 0
)
