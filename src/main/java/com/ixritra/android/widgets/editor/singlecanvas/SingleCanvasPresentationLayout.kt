/*
 * Hosts one SingleCanvasLayout for a slide and sizes it to a width-over-height ratio and an
 * orientation. bindSlide records the slide and replaces any child with a new canvas built from the
 * slide's components and the view's current settings. The drag, image-limit and callback binders
 * must therefore run first to affect that canvas. onMeasure picks the ratio, then either delegates
 * to calculateMeasureSpecs in preview mode or derives an exact size from the incoming sizes and
 * the orientation.
 */
package com.ixritra.android.widgets.editor.singlecanvas

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ixritra.android.util.safeLet
import app.ui.views.editor.widgets.base.WorkspacePresentationLayout
import app.ui.views.editor.widgets.canvas.SingleCanvasLayout
import com.ixritra.android.data.model.Slide
import com.ixritra.android.widgets.editor.base.BaseSlideLayout

class SingleCanvasPresentationLayout(
    context: Context,
    attrs: AttributeSet?
) : WorkspacePresentationLayout(context, attrs, 0) {

    // Static binders that apply values to a given view
    companion object {
        @JvmStatic
        fun bindSlide(view: SingleCanvasPresentationLayout, slide: Slide) {
            // Kept so onMeasure can fall back to the slide's migrated ratio.
            view.slide = slide
            // otherwise it could add multiple children
            view.removeAllViews()
            view.singleCanvasLayout = SingleCanvasLayout(
                context = view.context,
                components = slide.components,
                isPreviewMode = view.isPreviewMode,
                editorLayoutCallback = view.editorLayoutCallback,
                componentPlaceholder = view.componentPlaceholder,
                shouldShowPlusIconWithPlaceholder = view.shouldShowPlusIconWithPlaceholder,
                showDelete = view.showDelete,
                shouldDrag = view.shouldDrag,
                shouldClick = view.shouldClick,
                maxImageLimit = view.maxImageLimit,
                slideLayoutCallback = view.slideLayoutCallback
            )
            view.addView(view.singleCanvasLayout)
        }

        @JvmStatic
        fun bindShouldDrag(view: SingleCanvasPresentationLayout, shouldDrag: Boolean) {
            view.shouldDrag = shouldDrag
        }

        @JvmStatic
        fun bindMaxImageLimit(view: SingleCanvasPresentationLayout, imageLimit: Int) {
            view.maxImageLimit = imageLimit
        }

        /**
         * Orientation is read on each measure pass and is not passed to the canvas, so it needs no
         * rebind.
         */
        @JvmStatic
        fun bindOrientation(view: SingleCanvasPresentationLayout, orientation: String) {
            view.orientation = orientation
        }

        @JvmStatic
        fun bindSlideLayoutCallback(
            view: SingleCanvasPresentationLayout,
            slideLayoutCallback: BaseSlideLayout.SlideLayoutCallback?
        ) {
            view.slideLayoutCallback = slideLayoutCallback
        }
    }

    var singleCanvasLayout: SingleCanvasLayout? = null
    var shouldDrag = false
    var slideLayoutCallback: BaseSlideLayout.SlideLayoutCallback? = null
    var slide: Slide? = null
    /**
     * Defaults to SQUARE; onMeasure matches it against PANORAMIC, LANDSCAPE, PORTRAIT and SQUARE.
     */
    var orientation: String = "SQUARE"
    /**
     * Passed to the canvas only when bindSlide builds it.
     */
    var maxImageLimit: Int = 1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // trim box ratio first, then the slide's migrated ratio, then a fixed fallback
        val ratio =
            safeLet(workspace?.workspaceTrimBox?.width, workspace?.workspaceTrimBox?.height) { w, h -> w / h }
                ?: slide?.migratedSlideRatio
                ?: 1.4f
        if (isPreviewMode) {
            val pair =
                calculateMeasureSpecs(
                    widthMeasureSpec,
                    heightMeasureSpec,
                    ratio,
                    orientation
                )
            super.onMeasure(pair.first.toInt(), pair.second.toInt())
        } else {
            // Only the sizes of the incoming specs are used; their modes are ignored and replaced
            // with EXACTLY below.
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = View.MeasureSpec.getSize(heightMeasureSpec)
            // PORTRAIT keeps the height and sets the width to height times ratio, truncated; for
            // example, height 1000 and ratio 0.7 give 700 x 1000.
            val (calculatedWidth, calculatedHeight) =
                when (orientation) {
                    "PANORAMIC", "LANDSCAPE" -> {
                        // The smaller side becomes the width, and the height is that width divided
                        // by the ratio, truncated; for example, 1000 wide, 800 high and ratio 1.4
                        // give 800 x 571.
                        if (height < width) {
                            height to (height / ratio).toInt()
                        } else {
                            width to (width / ratio).toInt()
                        }
                    }
                    "PORTRAIT" -> {
                        (height * ratio).toInt() to height
                    }
                    "SQUARE" -> {
                        // Uses the smaller side for both dimensions and ignores the ratio.
                        if (height < width) {
                            height to height
                        } else {
                            width to width
                        }
                    }
                    else -> {
                        // Any other orientation passes the incoming sizes through unchanged.
                        width to height
                    }
                }
            val newWidth = View.MeasureSpec.makeMeasureSpec(
                calculatedWidth, View.MeasureSpec.EXACTLY
            )
            val newHeight = View.MeasureSpec.makeMeasureSpec(
                calculatedHeight, View.MeasureSpec.EXACTLY
            )
            super.onMeasure(newWidth, newHeight)
        }
    }
}
