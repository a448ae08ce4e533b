/*
 * Mutable, all-nullable holder of image dimensions, orientation and an Original.
 */
package com.ixritra.android.data.model

data class ExtraFileData(
    var height: Int?,
    var orientation: Int?,
    var original: Original?,
    var width: Int?
)
