/*
 * Serializable pair of a page's pixel height and width, either of which may be null.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class PageDimension(
    val height: SizeInPixel?,
    val width: SizeInPixel?
) : Serializable
