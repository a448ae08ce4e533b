/*
 * Describes one layer drawn on a skin page.
 */
package com.ixritra.android.data.model

/**
 * Every field is nullable and mutable. depth is a string, while position is an integer.
 */
class SkinLayer(
    var __type: String? = null,
    var type: String? = null,
    var name: String? = null,
    var colorHex: String? = null,
    var id: Int? = null,
    var url: String? = null,
    var depth: String? = null,
    var position: Int? = null
)
