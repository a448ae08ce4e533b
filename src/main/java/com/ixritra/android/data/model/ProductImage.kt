package com.ixritra.android.data.model

import java.io.Serializable

/**
 * All three image URLs are optional and default to null.
 */
data class ProductImage(
    var url: String? = null,
    var thumbUrl300: String? = null,
    var thumbUrl900: String? = null
) : Serializable {

    // The no-argument form starts with an empty url instead of null
    constructor() : this("")
}
