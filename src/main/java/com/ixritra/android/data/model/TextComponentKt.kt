/*
 * Extension helpers on TextComponent that read a character limit out of personalizeId and turn its
 * font name and bold/italic flags into an .otf file name or a style resource.
 */
package com.ixritra.android.data.model

import com.ixritra.android.R

import java.util.Locale

/**
 * Splits personalizeId on "_" and each piece on "-", mapping the first part to the second. For
 * example, "name-x_length-20" returns 20. Null or blank input, no length key, or a non-numeric
 * value gives null.
 */
fun TextComponent.getCharacterLimitFromPersonalizedId(): Int? {
    val map: HashMap<String, String> = hashMapOf()
    personalizeId?.let {
        if (it.isNotEmpty() && !it.isBlank()) {
            personalizeId?.split("_")?.forEach { value ->
                val singleValues = value.split("-")
                singleValues.getOrNull(1)?.let { map.put(singleValues[0], it) }
            }
        }
    }
    return map["length"]?.toIntOrNull()
}

/**
 * Returns the external font file name for this component's font and style
 */
fun TextComponent.getExternalFontName(): String {
    val style = when {
        bold && italic -> "-bold-italic"
        bold -> "-bold"
        italic -> "-italic"
        else -> ""
    }
    return "${font.replace(" ", "-").lowercase(Locale.ENGLISH)}$style.otf"
}

fun TextComponent.getFontResource(): Int {
    return when {
        // Checks run in order, so a name containing both "inter" and "montserrat" gets a Secondary
        // style. Montserrat italic without bold falls through to PB_Font_Primary.
        font.lowercase(Locale.ENGLISH).contains("inter") && bold && italic -> R.style.PB_Font_Secondary_BoldItalic
        font.lowercase(Locale.ENGLISH).contains("inter") && bold -> R.style.PB_Font_Secondary_Bold
        font.lowercase(Locale.ENGLISH).contains("inter") && italic -> R.style.PB_Font_Secondary_Italic
        font.lowercase(Locale.ENGLISH).contains("inter") -> R.style.PB_Font_Secondary
        font.lowercase(Locale.ENGLISH)
            .contains("montserrat") && bold -> R.style.PB_Font_Primary_Bold
        font.lowercase(Locale.ENGLISH).contains("montserrat") -> R.style.PB_Font_Primary
        else -> R.style.PB_Font_Primary
    }
}
