/*
 * Describes a skin as a named set of pages.
 */
package com.ixritra.android.data.model

/**
 * hideDefaultSkin defaults to false and defaultBgColor to null.
 */
class Skin(
    var __type: String? = null,
    var id: Int? = null,
    var name: String? = null,
    var pages: List<SkinPage>? = null,
    var defaultBgColor: String? = null,
    var hideDefaultSkin: Boolean = false
)
