/*
 * Wraps a product's id and type with a mutable map of named attributes. The companion object holds
 * the key strings, and each getter reads one entry from that map by its key.
 */
package com.ixritra.android.data.model

import java.util.HashMap

class ProductAttribute(
        val id: String,
        val productType: String,
        var attributes: HashMap<String, Attribute> = hashMapOf()
) {
    companion object {
        const val ATTRIBUTE_ASPECT_RATIO = "aspect_ratio"
        const val ATTRIBUTE_PRODUCT_CONFIG = "product_config"
        const val ATTRIBUTE_FRAME_COLOR = "frame_colors"
        const val ATTRIBUTE_STARTING_MONTH = "starting_month"
        const val ATTRIBUTE_THEME = "theme"
        const val ATTRIBUTE_PAGE = "page"
        const val ATTRIBUTE_PAPER =
                "paper"
        const val ATTRIBUTE_BASE_PRODUCT_CONFIG = "base_product_config"
        const val ATTRIBUTE_YOUTUBE_VIDEO = "youtubeVideo"
    }

    /**
     * A missing key yields null, and reassigning attributes changes what every getter returns.
     */
    fun getThemes() = attributes[ATTRIBUTE_THEME]

    fun getPage() = attributes[ATTRIBUTE_PAGE]

    fun getAspectRatio() = attributes[ATTRIBUTE_ASPECT_RATIO]

    /**
     * Accessories are looked up by a literal key that has no matching constant.
     */
    fun getAccessories() = attributes["accessories"]

    fun getFrameColors() = attributes[ATTRIBUTE_FRAME_COLOR]

    fun getPaperType() = attributes[ATTRIBUTE_PAPER]

    fun getStartingMonth() = attributes[ATTRIBUTE_STARTING_MONTH]

    fun getProductConfig() = attributes[ATTRIBUTE_PRODUCT_CONFIG]
}
