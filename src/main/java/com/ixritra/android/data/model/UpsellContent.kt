/*
 * Gson model of an upsell's displayed name, title, description, call to action and image link.
 * image_url maps to imageUrl, and every field is a nullable string that defaults to null.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpsellContent(

    @SerializedName("name")
    var name: String? = null,


    @SerializedName("title")
    var title: String? = null,

    @SerializedName("description")
    var description: String? = null,


    @SerializedName("cta")
    var cta: String? = null,

    @SerializedName("image_url")
    var imageUrl: String? = null

) : Serializable
