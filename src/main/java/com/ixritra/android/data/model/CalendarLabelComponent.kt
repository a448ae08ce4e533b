/*
 * Describes a text label on a calendar page, with its text, alignment, font settings, month offset
 * and first/last page visibility flags. deepCopy produces an independent copy of the label.
 */
package com.ixritra.android.data.model

class CalendarLabelComponent(
    var text: String? = null,
    var textAlign: String? = null,
    var verticalAlign: String? = null,
    var fontSize: Float = 0f,
    var font: String = "Arial",
    var color: String? = null,
    var bold: Boolean = false,
    var italic: Boolean = false,
    var underline: Boolean = false,
    var monthOffset: Int = -1,
    var hideOnFirstPage: Boolean = true,
    var hideOnLastPage: Boolean = false
) : Component() {

    companion object {
        /**
         * These type strings are compared against the label's type by the extension helpers, which
         * use them to tell month labels from year labels.
         */
        @Transient
        const val LABEL_MONTH_TYPE = "calendarMonthLabel"
        @Transient
        const val LABEL_YEAR_TYPE = "calendarYearLabelData"
    }

    override fun deepCopy(): CalendarLabelComponent {
        // Starts from a fresh default instance passed through getParentDeepCopy, then copies each
        // of the twelve fields declared in this class onto it. A field added to the class must
        // also be copied here, or copies will silently revert it to its default.
        return getParentDeepCopy(CalendarLabelComponent()).apply {
            text = this@CalendarLabelComponent.text
            textAlign = this@CalendarLabelComponent.textAlign
            verticalAlign = this@CalendarLabelComponent.verticalAlign
            fontSize = this@CalendarLabelComponent.fontSize
            font = this@CalendarLabelComponent.font
            color = this@CalendarLabelComponent.color
            bold = this@CalendarLabelComponent.bold
            italic = this@CalendarLabelComponent.italic
            underline = this@CalendarLabelComponent.underline
            monthOffset = this@CalendarLabelComponent.monthOffset
            hideOnFirstPage = this@CalendarLabelComponent.hideOnFirstPage
            hideOnLastPage = this@CalendarLabelComponent.hideOnLastPage
        }
    }
}
