/*
 * Mutable width and height pair that defaults to zero.
 */
package com.ixritra.android.data.model

/**
 * __type is an optional type tag kept alongside the dimensions.
 */
data class Size(
    var width: Float = 0f,
    var height: Float = 0f,
    var __type: String? = null
)
