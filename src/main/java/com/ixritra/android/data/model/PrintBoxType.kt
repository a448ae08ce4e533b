/*
 * Collects fixed type-name strings so callers share one spelling for each tag.
 */
package com.ixritra.android.data.model

object PrintBoxType {
    const val SLIDE_DATA = "SlideData"
    const val RECT = "Rect"
    const val CONTENT_IMAGE_DATA = "ContentImageData"
    const val FILE_DATA = "FileData"
    const val PRESENTATION_MODEL = "PresentationModel"
}
