/*
 * Hosts a single PhotoTileFrameLayout that shows a frame image from a URL, and sizes itself from a
 * height-to-width aspectRatio. populateFrameImage replaces any current child and hands it the base
 * layout's callback and placeholder settings. The class is open:
 * PhotoTileSlideFramePresentationLayout keeps its ratio, child and companion helpers while
 * replacing onMeasure. The three-argument constructor lets that subclass pass defStyleAttr.
 */
package com.ixritra.android.widgets.editor.phototile

import android.content.Context
import android.util.AttributeSet
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import app.editor.ui.widgets.layouts.phototile.PhotoTileFrameLayout
import kotlin.math.roundToInt

open class PhotoTileFramePresentationLayout : BasePresentationLayout {

    /**
     * Height divided by width, set through applyAspectRatio. It stays 0 until then, which makes
     * the height for an exact width 0.
     */
    var aspectRatio: Float = 0f

    var photoTileFrameLayout: PhotoTileFrameLayout? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        @JvmStatic
        fun applyAspectRatio(view: PhotoTileFramePresentationLayout, aspectRatio: Float) {
            view.aspectRatio = aspectRatio
        }

        @JvmStatic
        fun populateFrameImage(view: PhotoTileFramePresentationLayout, frameImageUrl: String) {
            with(view) {
                // Removing the old child first means each call leaves exactly one frame child,
                // built with the settings as they are at this moment.
                removeAllViews()
                photoTileFrameLayout = PhotoTileFrameLayout(
                        context,
                        frameImageUrl,
                        editorLayoutCallback = editorLayoutCallback,
                        componentPlaceholder = componentPlaceholder,
                        shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder
                )
                addView(photoTileFrameLayout)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            // Rounded to the nearest pixel: 800 px wide at ratio 1.25 gives 1000 px high.
            val height = widthSize.times(aspectRatio).roundToInt()
            val modifiedWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            val modifiedHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            super.onMeasure(modifiedWidthSpec, modifiedHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
