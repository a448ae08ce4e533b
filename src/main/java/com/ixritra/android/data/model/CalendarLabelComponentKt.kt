/*
 * Extension helpers for calendar labels. They derive a font file name and a style resource from
 * the label's font and bold/italic flags, and fill the label's text from a month/year caption pair
 * according to its type.
 */
package com.ixritra.android.data.model

import com.ixritra.android.R
import java.util.Locale

val CalendarLabelComponent.externalFontName: String
    get() {
        fun getFontStyle(): String =
            when {
                bold && italic -> "-bold-italic"
                bold -> "-bold"
                italic -> "-italic"
                else -> ""
            }

        // For example, font "Open Sans" with bold and italic gives "open-sans-bold-italic.otf".
        // Locale.ENGLISH keeps lowercasing independent of the device locale, and underline does
        // not affect the name.
        return font.replace(" ", "-").lowercase(Locale.ENGLISH) + getFontStyle() + ".otf"
    }

val CalendarLabelComponent.fontResource: Int
    get() = when {
        // Order matters here, because bold plus italic must be tested before bold or italic alone.
        // Fonts are matched by substring, italic is ignored for Montserrat, and any unmatched font
        // falls back to the plain secondary style.
        font.lowercase(Locale.ENGLISH).contains("inter")
                && bold && italic -> R.style.PB_Font_Secondary_BoldItalic
        font.lowercase(Locale.ENGLISH).contains("inter")
                && bold -> R.style.PB_Font_Secondary_Bold
        font.lowercase(Locale.ENGLISH).contains("inter")
                && italic -> R.style.PB_Font_Secondary_Italic
        font.lowercase(Locale.ENGLISH).contains("inter") ->
            R.style.PB_Font_Secondary
        font.lowercase(Locale.ENGLISH).contains("montserrat")
                && bold -> R.style.PB_Font_Primary_Bold
        font.lowercase(Locale.ENGLISH).contains("montserrat") ->
            R.style.PB_Font_Primary
        else -> R.style.PB_Font_Secondary
    }

val CalendarLabelComponent.isMonthLabel: Boolean
    get() = this.type == CalendarLabelComponent.LABEL_MONTH_TYPE

/**
 * Month labels take the pair's first element and year labels its second. A label of any other type
 * has its text cleared to an empty string.
 */
fun CalendarLabelComponent.setCaption(calendarCaption: Pair<String, String>) {
    text = when (this.type) {
        CalendarLabelComponent.LABEL_MONTH_TYPE -> calendarCaption.first
        CalendarLabelComponent.LABEL_YEAR_TYPE -> calendarCaption.second
        else -> ""
    }
}
