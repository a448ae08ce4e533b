/*
 * Measures a slide's component host so it keeps the slide's product aspect ratio: the
 * orientation-based spec in layout-selector mode, and the wrap-content spec otherwise. The class
 * has no binding adapter, so the caller must set slide before measuring can use the ratio.
 */
package com.ixritra.android.widgets.editor.ds

import android.content.Context
import android.util.AttributeSet
import com.ixritra.android.data.model.Slide
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import app.components.ComponentRowView

class DesignServicePresentationLayout(context: Context, attrs: AttributeSet?) : BasePresentationLayout(context, attrs, 0) {

    var slide: Slide? = null
    var designServiceLayout: ComponentRowView? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no slide, or no ratio attribute on the next line, the default measurement applies
        // unchanged.
        val slide = this.slide ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val spx = slide.productAspectRatioAttribute ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (spx != null) {
            val aspectRatio = spx.ratioWidth/spx.ratioHeight
            if(layoutSelector) {
                // The orientation is needed only by the layout-selector spec; for example, 3:4
                // gives "PORTRAIT".
                val orientation = if (spx.ratioWidth > spx.ratioHeight) "LANDSCAPE" else if (spx.ratioHeight > spx.ratioWidth) "PORTRAIT" else "SQUARE"
                val specs = getMeasuredSpecBasedOnOrientationAndAspectRatio(widthMeasureSpec, heightMeasureSpec, aspectRatio.toFloat(), orientation)
                super.onMeasure(specs.first, specs.second)
            } else {
                // Wrap content while keeping the slide's aspect ratio.
                val specs = getMeasureSpecForWrapContentBasedOnAspectRatio(widthMeasureSpec, heightMeasureSpec, aspectRatio.toFloat(), null)
                super.onMeasure(specs.first, specs.second)
            }
        }
    }

    companion object {
        @JvmField
        val NONE = 0
    }
}
