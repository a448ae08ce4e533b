/*
 * Shows a calendar-template drawable as its background. Given an exact width, it sets its height
 * to that width times aspectRatio, and it passes any other width spec through unchanged.
 */
package com.ixritra.android.widgets.editor.calendar

import android.content.Context
import android.util.AttributeSet
import com.ixritra.android.R
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import kotlin.math.roundToInt

class CalendarTemplatePresentationLayout(context: Context, attrs: AttributeSet?) : BasePresentationLayout(context, attrs, 0) {

    var aspectRatio: Float = 0f

    init {
        setBackgroundResource(R.drawable.bg_background_calendar_template)
    }

    companion object {
        @JvmStatic
        fun applyAspectRatio(view: CalendarPresentationLayout, aspectRatio: Float) {
            view.aspectRatio = aspectRatio
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // aspectRatio starts at 0, so an exact width yields a zero height until a ratio is set.
        // With a ratio set, 600 px at 1.5 gives a 900 px height.
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            val modifiedWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            val modifiedHeightSpec = MeasureSpec.makeMeasureSpec(widthSize.times(aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
            super.onMeasure(modifiedWidthSpec, modifiedHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
