/*
 * Extension properties derive viewer values from a DorviriaDetails, always reading the first
 * listed resolution.
 */
package com.ixritra.android.data.model

val DorviriaDetails.slideDimension get(): Double {

    if (content == null)
        return 0.0

    // first() throws on an empty resolutions list.
    val resolution = content.resolutions.first().toString()
    // Missing sizes become 0, so width 800 and height 600 give 2.67, while height 0 gives Infinity
    // or NaN.
    val height: Int = content.size.pages?.height?.px?.get(resolution) ?: 0
    val width: Int = content.size.pages?.width?.px?.get(resolution) ?: 0

    // add double, otherwise math operation will resolve wrong values
    return (width.toDouble() / height) * 2
}

val DorviriaDetails.minResolutionBasePath get():String {

    if (content == null)
        return ""
    else {
        val imagePath = StringBuilder()

        // The cast throws when no base path exists for that resolution.
        val basePath = content.images.basePath["${content.resolutions.first()}"] as String
        imagePath.append(basePath).append('/')

        return imagePath.toString()
    }
}

/**
 * A null purchasable never counts as generating.
 */
val DorviriaDetails.isGenerating: Boolean get() = thumbnailUrl == null && purchasable == false
