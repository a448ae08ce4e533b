/*
 * Describes one skin page with its background, dimensions, offsets and layers.
 */
package com.ixritra.android.data.model

/**
 * Shape size, image size and offsets are separate nullable floats. Layers use SkinLayer and may be
 * null.
 */
class SkinPage(
    var __type: String? = null,
    var backgroundColor: String? = null,
    var shapeWidth: Float? = null,
    var shapeHeight: Float? = null,
    var layers: List<SkinLayer>? = null,
    var imagesWidth: Float? = null,
    var imagesHeight: Float? = null,
    var offsetX: Float? = null,
    var offsetY: Float? = null
)
