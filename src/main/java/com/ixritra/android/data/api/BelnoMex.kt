/*
 * Gson model holding the remaining shipping credit, null when the key is absent.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class BelnoMex(
    @field:SerializedName("remaining_shipping_credit") val remainingBelnoMex: Double?
)
