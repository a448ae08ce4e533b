/*
 * Menu entry parsed by Gson and exposed through the PaperModel id, which is read from menu_id. The
 * private is_new integer is reached only through getIsNew and isNew.
 */
package com.ixritra.android.data.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class ProductMenu(
    @SerializedName("menu_id") override var id: String? = null,
    @SerializedName("display_name")
    var displayName: String? = null,
    var description: String? = null,
    @SerializedName("defaultImage")
    var image: ProductImage? = null,
    @SerializedName("images")
    var images: Images? = null,
    var productFamilies: List<ProductFamily> = listOf(),

    var code: String? = null,

    private var is_new: Int = 0
) : PaperModel {



    /**
     * Filled from the JSON image key, while the image property above takes defaultImage.
     */
    @SerializedName("image")
    var displayImage: String? = null

    @SerializedName("product_families")
    var productFamiliesJson:List<String> ?= null

    fun getIsNew(): Int {

        return is_new

    }

    /**
     * True only for exactly 1, so 0, 2 or any other value reads as not new.
     */
    fun isNew(): Boolean {

        return is_new == 1

    }

    data class Images(
        @SerializedName("thumbnail")
        var thumbnail: String? = null
    ) : Serializable
}
