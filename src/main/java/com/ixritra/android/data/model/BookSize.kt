/*
 * Holds optional cover and page dimensions as one Serializable value.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class BookSize(
    val cover: PageDimension?,
    val pages: PageDimension?
) : Serializable
