package com.ixritra.android.data.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * @param current Indicates the current price of the upsell price
 * @param original Indicates the original price of the upsell price
 * @param upsell Indicates the upsell amount of the upsell price
 */
data class UpsellPrice(
    @SerializedName("current")
    var current: Float? = null,
    @SerializedName("original")
    var original: Float? = null,
    @SerializedName("upsell")
    var upsell: Float? = null,
) : Serializable
