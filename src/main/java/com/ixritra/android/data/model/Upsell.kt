/*
 * Gson model of an upsell offer with its content, price and actions. projectUpsellCustomData has
 * no @SerializedName, so Gson maps it by field name. Java serialization of an Upsell needs every
 * nested type to be Serializable too.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Upsell(

        @SerializedName("id")
        var id: Int? = null,


        @SerializedName("frequency")
        var frequency: Int? = 0,


        @SerializedName("content")
        var content: UpsellContent? = null,


        @SerializedName("price")
        var price: UpsellPrice? = null,


        @SerializedName("actions")
        var actions: UpsellActions? = null,

        var projectUpsellCustomData: ProjectUpsellCustomData? = null
) : Serializable
