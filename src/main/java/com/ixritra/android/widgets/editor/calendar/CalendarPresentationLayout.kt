/*
 * Hosts a single CalendarLayout child built from a CalendarPrint and sizes itself to a fixed
 * height-to-width ratio. populateCalendar replaces any current child and hands it the editing
 * options held by the base layout, so those options should be set before it runs. suspendEditing
 * and resumeEditing forward to that child and do nothing before the first populate. When width or
 * height is exact, onMeasure derives the other side from aspectRatio.
 */
package com.ixritra.android.widgets.editor.calendar

import android.content.Context
import android.util.AttributeSet
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import app.editor.ui.widgets.layouts.calendar.CalendarLayout
import kotlin.math.roundToInt

class CalendarPresentationLayout(context: Context, attrs: AttributeSet?) : BasePresentationLayout(context, attrs, 0) {

    /**
     * Height divided by width. Because an exact width is multiplied by it, an exact width yields a
     * zero height while it is still 0.
     */
    var aspectRatio: Float = 0f

    var calendarLayout: CalendarLayout? = null

    companion object {
        @JvmStatic
        fun populateCalendar(slideEditorPresentationLayout: CalendarPresentationLayout, calendarPrint: CalendarPrint) {
            with(slideEditorPresentationLayout) {
                removeAllViews()
                // The options read from this layout are handed to the child at this point.
                // Reassigning them later does not reach the child until populateCalendar runs
                // again.
                this.calendarLayout = CalendarLayout(
                        context,
                        calendarPrint,
                        editorLayoutCallback = editorLayoutCallback,
                        componentPlaceholder = componentPlaceholder,
                        shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder,
                        shouldDrag = shouldDrag,
                        shouldClick = shouldClick,
                        showDelete = showDelete,
                        maxImageLimit = maxImageLimit,
                        slideLayoutCallback = slideLayoutCallback,
                        productId = productId
                )
                addView(calendarLayout)
            }
        }
    }

    fun suspendEditing() {
        calendarLayout?.pause()
    }

    fun resumeEditing() {
        calendarLayout?.resume()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Width wins when both sides are exact: 1000 px at ratio 1.25 gives a 1250 px height.
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            val modifiedWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            val modifiedHeightSpec = MeasureSpec.makeMeasureSpec(widthSize.times(aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
            super.onMeasure(modifiedWidthSpec, modifiedHeightSpec)
        } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            val modifiedWidthSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            val modifiedHeightSpec = MeasureSpec.makeMeasureSpec(heightSize.div(aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
            // The net result is width = heightSize / aspectRatio and height = heightSize. For
            // example, 1000 px high at ratio 1.25 measures as 800 px wide by 1000 px high.
            super.onMeasure(modifiedHeightSpec, modifiedWidthSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
