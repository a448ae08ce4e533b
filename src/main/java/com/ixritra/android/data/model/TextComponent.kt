/*
 * Component subclass holding text content, alignment and font styling, with a constructor default
 * for every property. deepCopy makes a default-constructed instance, passes it through
 * getParentDeepCopy and then copies each text property onto the result. The companion supplies
 * string constants for alignment, fonts, the title color and personalized ids.
 */
package com.ixritra.android.data.model

class TextComponent(
    var text: String? = null,
    var textAlign: String? = null,
    var verticalAlign: String? = null,
    var fontSize: Float = 0f,
    var font: String = "INTER",
    var color: String = "0",
    var bold: Boolean = false,
    var italic: Boolean = false,
    var underline: Boolean = false
) : Component() {

    var settings: TextComponentSettings? = null

    override fun deepCopy(): TextComponent {
        // A fresh default TextComponent goes to getParentDeepCopy, and the text fields are then
        // set on whatever that call returns.
        return getParentDeepCopy(TextComponent()).also {
            it.text = text
            it.textAlign = textAlign
            it.verticalAlign = verticalAlign
            it.fontSize = fontSize
            it.font = font
            it.color = color
            it.bold = bold
            it.italic = italic
            it.underline = underline
            // Only the reference to settings is assigned, so the copy and the source share one
            // TextComponentSettings object.
            it.settings = settings
        }
    }

    companion object {
        @Transient
        const val TEXT_ALIGN_LEFT = "left"
        @Transient
        const val TEXT_ALIGN_CENTER = "center"
        @Transient
        const val TEXT_ALIGN_RIGHT = "right"
        @Transient
        const val TEXT_ALIGN_TOP = "top"
        @Transient
        const val TEXT_ALIGN_BOTTOM = "bottom"

        @Transient
        const val VERTICAL_ALIGN_TOP = "top"
        @Transient
        const val VERTICAL_ALIGN_MIDDLE = "middle"
        @Transient
        const val VERTICAL_ALIGN_BOTTOM = "bottom"
        @Transient
        const val PRIMARY_FONT = "montserrat"
        @Transient
        const val SECONDARY_FONT = "inter"
        @Transient
        const val DEFAULT_TITLE_COLOR = "#000000"
        @Transient
        const val PERSONALIZED_ID_TITLE = "title"
        @Transient
        const val PERSONALIZED_ID_SUBTITLE = "subtitle"
    }
}
