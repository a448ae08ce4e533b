/*
 * Gson model of what an upsell applies: its attribute values and its target product family. Each
 * is left null when its key is absent.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpsellActions(

        @SerializedName("attribute_values")
        var attributeValues: UpsellAttributes? = null,


        @SerializedName("family")
        var family: TargetUpsellProductFamily?=null


) : Serializable
