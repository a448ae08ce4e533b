/*
 * Subclass of the frame layout that keeps its ratio, child and helpers but measures from an exact
 * height instead of an exact width.
 */
package com.ixritra.android.widgets.editor.phototile

import android.content.Context
import android.util.AttributeSet
import kotlin.math.roundToInt

class PhotoTileSlideFramePresentationLayout(context: Context, attrs: AttributeSet?) : PhotoTileFramePresentationLayout(context, attrs, 0) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modifiedWidthSpec: Int
        val modifiedHeightSpec: Int

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // Fit the frame inside the available area, keeping the aspect ratio
        if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            // The shorter side keeps its size and the other side comes from aspectRatio (height
            // divided by width). At ratio 0.75, 1000 wide by 600 high gives 800x600, and 600 wide
            // by 1000 high gives 600x450. Equal sides take the width branch, and without an exact
            // height the parent's specs pass through unchanged.
            if (heightSize < widthSize) {
                modifiedHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
                modifiedWidthSpec = MeasureSpec.makeMeasureSpec(heightSize.div(aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
            } else {
                modifiedHeightSpec = MeasureSpec.makeMeasureSpec(widthSize.times(aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
                modifiedWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            }
            super.onMeasure(modifiedWidthSpec, modifiedHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
