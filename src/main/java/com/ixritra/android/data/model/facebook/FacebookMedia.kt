/*
 * Gson-mapped Facebook media item with its id, link and image list; FacebookPhoto takes its size
 * and web URL from the first image in that list.
 */
package com.ixritra.android.data.model.facebook

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class FacebookMedia(
    @SerializedName("id")
    val id: String? = "",

    @SerializedName("link")
    val link: String = "",

    @SerializedName("images")
    val images: List<FacebookImages> = ArrayList()
) :
    Serializable {

}
