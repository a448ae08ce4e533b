/*
 * A NestedScrollView whose height can be capped, either by the MaxHeightScrollView XML attribute
 * or by setMaxHeight. A cap of 0 means no cap.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import com.ixritra.android.R

open class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, 0) {

    private var maxHeight = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView).apply {
            maxHeight = getDimensionPixelSize(0, 0)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (maxHeight == 0) {
            // Use the default.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // The parent's height spec is replaced by AT_MOST maxHeight. With a 300px cap, a 120px
            // child gives a 120px view and an 800px child gives a 300px scrolling view, whatever
            // limit the parent set.
            val setHeightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
            super.onMeasure(widthMeasureSpec, setHeightMeasureSpec)
        }
    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        requestLayout()
    }
}
