/*
 * Holds a font family's display name, id, tags and up to four style variants, each with family,
 * slant, stretch, weight and url.
 */
package com.ixritra.android.data.model

class FontAssetData {

    var __type: String? = null
    var bold: FontAttributes? = null
    var boldItalic: FontAttributes? = null
    var displayFontFamily: String? = null
    var italic: FontAttributes? = null
    var regular: FontAttributes? = null
    var id: Int? = 0
    var tags: List<String>? = emptyList()

    /**
     * Because this class is inner, each instance needs an enclosing FontAssetData.
     */
    inner class FontAttributes {
        var __type: String? = null
        var fontFamily: String? = null
        var slant: String? = null
        var stretch: String? = null
        var url: String? = null
        var weight: Int? = 0
    }
}
