/*
 * Gson maps one credit entry here: a Double amount, a currency string and expiry_date kept as raw
 * text.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class GlobalBelnoMex(
    @SerializedName("credit") val credit: Double,
    @SerializedName("currency") val currency: String,
    @SerializedName("expiry_date") val expiryDate: String
)
