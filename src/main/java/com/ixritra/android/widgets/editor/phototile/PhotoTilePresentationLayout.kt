/*
 * Hosts a single PhotoTileLayout built from a PhotoTile. It measures itself from an exact width
 * and aspectRatio, and insets itself inside its parent by a margin proportional to its width.
 * frameThickness serves both roles: populatePhotoTile passes it to the child as imageSlot, and
 * onSizeChanged uses it to scale the margin. applyFrameThickness must therefore be called before
 * populatePhotoTile for the child to see the value.
 */
package com.ixritra.android.widgets.editor.phototile

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import app.editor.ui.widgets.layouts.phototile.PhotoTileLayout
import kotlin.math.roundToInt

class PhotoTilePresentationLayout(context: Context, attrs: AttributeSet?) : BasePresentationLayout(context, attrs, 0) {

    var aspectRatio: Float = 0f

    var photoTileLayout: PhotoTileLayout? = null

    /**
     * A fraction of the width, such as 0.05. It is read when the child is built and again on every
     * size change.
     */
    var frameThickness = 0f

    companion object {
        @JvmStatic
        fun applyAspectRatio(view: PhotoTilePresentationLayout, aspectRatio: Float) {
            view.aspectRatio = aspectRatio
        }

        @JvmStatic
        fun applyFrameThickness(view: PhotoTilePresentationLayout, frameThickness: Float) {
            view.frameThickness = frameThickness
        }

        @JvmStatic
        fun populatePhotoTile(photoTilePresentationLayout: PhotoTilePresentationLayout, photoTile: PhotoTile) {
            with(photoTilePresentationLayout) {
                removeAllViews()
                // The child receives frameThickness as it is now. Setting it afterwards changes
                // only the margin, not the child, until populatePhotoTile runs again.
                this.photoTileLayout = PhotoTileLayout(
                        context,
                        photoTile,
                        imageSlot = frameThickness,
                        editorLayoutCallback = editorLayoutCallback,
                        componentPlaceholder = componentPlaceholder,
                        shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder
                )
                addView(photoTileLayout)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            val width = widthSize
            // A width of 1000 px at ratio 0.75 gives a height of 750 px.
            val height = width.times(aspectRatio).roundToInt()
            val modifiedWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            val modifiedHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            super.onMeasure(modifiedWidthSpec, modifiedHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * The margin is applied only when the parent's params are ConstraintLayout.LayoutParams; under
     * any other parent the safe cast yields null and nothing changes. With a width of 1000 px and
     * frameThickness 0.05, each margin is 50 px, truncated toward zero.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The frame thickness is a fraction of the width, applied as an equal margin on every side
        val margin = (MeasureSpec.getSize(width) * frameThickness).toInt()
        (layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(margin, margin, margin, margin)
        // The new margins take effect only in the parent's next layout pass, which this call
        // requests.
        requestLayout()
    }
}
