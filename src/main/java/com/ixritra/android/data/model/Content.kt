/*
 * Holds one content record that Gson reads from JSON. The annotations map the snake_case keys onto
 * these properties, and the class is Serializable so a whole record can be passed between Android
 * components.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The number of pages is kept as nullable text, not a number. productCode and totalPage are the
 * only mutable fields.
 */
data class Content(
        @SerializedName(value = "attribute_values")
        val attributeValues: AttributeValues,
        @SerializedName(value = "end_paper")
        val endPaper: Boolean,
        @SerializedName(value = "has_cover")
        val hasCover: Boolean,
        @SerializedName(value = "image")
        val images: Images,
        @SerializedName(value = "product_code")
        var productCode: String? = null,
        val quality: Int,
        val resolutions: List<Int>,
        @SerializedName(value = "size")
        val size: BookSize,
        val title: String,
        @SerializedName(value = "total_pages")
        var totalPage: String? = null
) : Serializable
