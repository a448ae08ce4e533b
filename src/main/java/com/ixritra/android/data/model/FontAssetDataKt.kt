/*
 * Builds a font file name from the family's display name and a style suffix taken from the
 * variant's weight and slant.
 */
@file:JvmName("FontAssetDataKt")

package com.ixritra.android.data.model

import java.util.Locale

internal fun FontAssetData.FontAttributes.getFileName(fontAssetData: FontAssetData): String {

    // Only a weight of exactly 700 counts as bold, so 600 or null do not.
    val isBoldWeight = this.weight == 700
    val isItalic = this.slant
        ?.lowercase(Locale.ENGLISH)
        ?.let { it == "italic" }
        ?: false
    val postFix = when {
        isBoldWeight && isItalic -> "-bold-italic"
        isBoldWeight -> "-bold"
        isItalic -> "-italic"
        else -> ""
    }
    // For example, display name "Open Sans" with weight 700 and slant "Italic" gives
    // open-sans-bold-italic, and a null name gives unknown-font plus the suffix.
    return (fontAssetData.displayFontFamily?.replace(" ", "-")?.lowercase(Locale.ENGLISH)
        ?: "unknown-font") +
            postFix
}
