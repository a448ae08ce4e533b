/*
 * Crop rectangle as fractions of the photo, defaulting to the whole photo.
 */
package com.ixritra.android.data.model

class ImageRect : PaperModel {
    override var id: String? = null
    var x: Float = 0.0f
    var y: Float = 0.0f
    var width: Double = 1.0
    var height: Double = 1.0
    var __type: String = ""
}
