/*
 * Hosts a single PhotoPrintLayout built from a PhotoPrint on a colour-resource background, and
 * keeps an integer height:width ratio for measuring. populatePhotoPrint replaces the current child
 * with one given the base layout's callback and placeholder settings. applyRatio stores the ratio,
 * which onMeasure uses to turn an exact width into an exact height, so it must run before such a
 * measure pass.
 */
package com.ixritra.android.widgets.editor.photoprint

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.ixritra.android.R
import com.ixritra.android.data.model.PhotoPrint
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import app.editor.ui.widgets.layouts.photoprint.PhotoPrintLayout

class PhotoPrintPresentationLayout(context: Context, attrs: AttributeSet?) : BasePresentationLayout(context, attrs, 0) {

    var photoPrintLayout: PhotoPrintLayout? = null

    /**
     * The ratio is held as two integers rather than a float, so the height comes from integer
     * arithmetic.
     */
    var ratioHeight = 0
    var ratioWidth = 0

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.baby_blue))
    }

    companion object {
        @JvmStatic
        fun populatePhotoPrint(photoPrintPresentationLayout: PhotoPrintPresentationLayout, photoPrint: PhotoPrint) {
            with(photoPrintPresentationLayout) {
                // Clearing first keeps exactly one child. The callback and placeholder settings
                // are read now, so later changes to them need another populate call.
                removeAllViews()
                this.photoPrintLayout = PhotoPrintLayout(
                        context,
                        photoPrint,
                        editorLayoutCallback = editorLayoutCallback,
                        componentPlaceholder = componentPlaceholder,
                        shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder
                )
                addView(photoPrintLayout)
            }
        }

        @JvmStatic
        fun applyRatio(photoPrintPresentationLayout: PhotoPrintPresentationLayout, height: Int, width: Int) {
            photoPrintPresentationLayout.apply {
                ratioHeight = height
                ratioWidth = width
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            // Integer math truncates, so 1080 * 4 / 6 = 720. A ratioWidth of 0 throws
            // ArithmeticException, so applyRatio must set a nonzero width first.
            val height = widthSize * ratioHeight / ratioWidth
            val modifiedWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            val modifiedHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            super.onMeasure(modifiedWidthSpec, modifiedHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
