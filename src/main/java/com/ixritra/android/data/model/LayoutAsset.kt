/*
 * Describes one layout asset: its url, filename, an integer type, extra fields and a mutable list
 * of slides. deepCopy builds a copy whose slides and additional fields are copied as well.
 */
package com.ixritra.android.data.model

class LayoutAsset(
        override var id: String? = null,
        var url: String = "",
        var filename: String = "",
        var slides: MutableList<Slide> = mutableListOf(),
        var type: Int? = null,
        var additionalFields: AdditionalFields? = null
) : PaperModel, DeepCopy<LayoutAsset> {

    companion object Type {
        const val SLIDE = 0
        const val FRONT_COVER = 1
        const val INSIDE_FRONT_COVER = 2
        const val INSIDE_BACK_COVER = 3
    }

    // Always reflects the current number of slides; the stored value is not read back
    var slideCount: Int = 0
        get() = slides.size

    override fun deepCopy(): LayoutAsset {
        // Each slide is deep-copied into a new list, so editing the copy's slides leaves the
        // original's untouched.
        val asset = LayoutAsset(id, url, filename, slides.map { it.deepCopy() }.toMutableList(), type, additionalFields?.deepCopy())
        asset.slideCount = asset.slideCount
        return asset
    }
}
