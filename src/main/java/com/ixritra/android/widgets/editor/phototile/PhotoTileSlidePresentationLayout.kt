/*
 * Hosts a single PhotoTileSlideLayout built from a PhotoTile, passing it every editing option from
 * the base layout plus frameThickness as imageSlot. aspectRatio and frameThickness are set through
 * the companion helpers, and frameThickness must be set before populatePhotoTileSlide to reach the
 * child. onMeasure sizes the view from an exact height by keeping the shorter available side and
 * deriving the other. onSizeChanged then insets the view inside a RelativeLayout parent by a
 * margin proportional to its width.
 */
package com.ixritra.android.widgets.editor.phototile

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import app.editor.ui.widgets.layouts.phototile.PhotoTileSlideLayout
import kotlin.math.roundToInt

class PhotoTileSlidePresentationLayout(context: Context, attrs: AttributeSet?) : BasePresentationLayout(context, attrs, 0) {

    var aspectRatio: Float = 0f

    var photoTileSlideLayout: PhotoTileSlideLayout? = null

    /**
     * A fraction of the width. At 0 it gives no margin and passes an imageSlot of 0 to the child.
     */
    var frameThickness = 0f

    companion object {
        @JvmStatic
        fun applyAspectRatio(view: PhotoTileSlidePresentationLayout, aspectRatio: Float) {
            view.aspectRatio = aspectRatio
        }

        @JvmStatic
        fun applyFrameThickness(view: PhotoTileSlidePresentationLayout, frameThickness: Float) {
            view.frameThickness = frameThickness
        }

        @JvmStatic
        fun populatePhotoTileSlide(photoTileSlidePresentationLayout: PhotoTileSlidePresentationLayout, photoTile: PhotoTile) {
            with(photoTileSlidePresentationLayout) {
                // Removing first keeps exactly one child. The options and frameThickness are read
                // now, so later changes to them need another populate call.
                removeAllViews()
                this.photoTileSlideLayout = PhotoTileSlideLayout(
                        context,
                        photoTile,
                        imageSlot = frameThickness,
                        slideLayoutCallback = slideLayoutCallback,
                        editorLayoutCallback = editorLayoutCallback,
                        componentPlaceholder = componentPlaceholder,
                        shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder,
                        shouldDrag = shouldDrag,
                        shouldClick = shouldClick,
                        showDelete = showDelete,
                        maxImageLimit = maxImageLimit
                )
                addView(photoTileSlideLayout)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modifiedWidthSpec: Int
        val modifiedHeightSpec: Int

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // Fit the tile inside the available area, keeping the aspect ratio
        if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            // Landscape space keeps the height: 1200 wide by 900 high at ratio 0.75 gives a width
            // of 900 / 0.75 = 1200. Portrait or square space keeps the width: 900 wide by 1200
            // high gives a height of 675.
            if (heightSize < widthSize) {
                modifiedWidthSpec = MeasureSpec.makeMeasureSpec(heightSize.div(aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
                modifiedHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            } else {
                modifiedWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
                modifiedHeightSpec = MeasureSpec.makeMeasureSpec(widthSize.times(aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
            }
            super.onMeasure(modifiedWidthSpec, modifiedHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Runs after every size change. No margin is set under a parent whose params are not
     * RelativeLayout.LayoutParams. A width of 1200 px with frameThickness 0.04 gives 48 px per
     * side.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The frame thickness is a fraction of the width, applied as an equal margin on every side
        val margin = (MeasureSpec.getSize(width) * frameThickness).toInt()
        (layoutParams as? RelativeLayout.LayoutParams)?.setMargins(margin, margin, margin, margin)
        // The margins only take effect in the parent's next layout pass, which this call requests.
        requestLayout()
    }
}
