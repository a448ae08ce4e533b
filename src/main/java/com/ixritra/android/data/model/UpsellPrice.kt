package com.ixritra.android.data.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName as c_2

/**
 * @param current Indicates the current price of the upsell price
 * @param original Indicates the original price of the upsell price
 * @param upsell Indicates the upsell amount of the upsell price
 */
data class UpsellPrice(
    @c_2("current")
    var current: Float? = null,
    @c_2("original")
    var original: Float? = null,
    @c_2("upsell")
    var upsell: Float? = null,
) : Serializable
