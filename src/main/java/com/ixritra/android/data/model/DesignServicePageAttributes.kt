/*
 * Maps each design-service page attribute to its string id.
 */
package com.ixritra.android.data.model

enum class DesignServicePageAttributes(val id: String) {
    COVER("cover"),
    STAR("starred"),
    CONTENT("content");
}
