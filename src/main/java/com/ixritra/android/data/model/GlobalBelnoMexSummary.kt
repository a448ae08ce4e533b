/*
 * Gson fills this credit balance summary from JSON. Every field is nullable with a null default,
 * so missing keys leave nulls that callers must handle.
 */
package com.ixritra.android.data.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class GlobalBelnoMexSummary(
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("balance") val balance: Double? = null,
    @SerializedName("nearest_expiry") val nearestExpiry: NearestExpiry? = null,
    @SerializedName("faq_url") val faqUrl: String? = null
) : Serializable {

    /**
     * Holds the amount and date of the soonest expiring credit. It must also be Serializable
     * because the outer Serializable class holds it as a field.
     */
    data class NearestExpiry(
        @SerializedName("amount") val amount: Double? = null,
        @SerializedName("date") val date: String? = null
    ) : Serializable
}
