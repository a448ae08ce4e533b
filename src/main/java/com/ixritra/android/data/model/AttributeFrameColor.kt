/*
 * Names a frame colour by id, with an image URL that may be absent.
 */
package com.ixritra.android.data.model

data class AttributeFrameColor(
    val name: String,
    val id: String,
    val imageUrl: String?
)
