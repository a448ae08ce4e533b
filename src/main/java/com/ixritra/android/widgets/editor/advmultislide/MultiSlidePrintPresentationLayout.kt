/*
 * Lays out one print page that holds a single SkinSlideLayout child and sizes itself from page
 * settings. configureSlideLayout, called directly or through bindSlides, copies those settings
 * onto the view's fields and then builds a new child from them, so the fields have to be set
 * before the child is made. onMeasure reads the same fields and takes one of three routes: editor
 * pages size by aspect ratio and orientation, pre-rotated pages by the workspace trim box, and all
 * other pages by the wrap-content helper. The border and background setters apply their drawing as
 * soon as they are assigned.
 */
package com.ixritra.android.widgets.editor.advmultislide

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import app.slide.drag.SkinSlideLayout
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.Frame
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import com.ixritra.android.util.safeLet

class MultiSlidePrintPresentationLayout(context: Context, attrs: AttributeSet?) :
    BasePresentationLayout(context, attrs, 0) {
    /**
     * The child built by configureSlideLayout; each call replaces it.
     */
    var slideLayout: SkinSlideLayout? = null
    /**
     * Stays 0.0 until configured, which the editor path in onMeasure treats as portrait.
     */
    var aspectRatio: Float = 0.0f
    var slideEditor: Boolean = false
    var frame: Frame? = null
    /**
     * Outside the slide editor, this turns on the trim-box sizing path in onMeasure, and it is
     * also passed on to the child.
     */
    var preRotateLandscapeImage = false
    var verticalSplit: Boolean = false

    /** Outlines the page with a thin grey line. */
    var showBorder: Boolean = false
        set(value) {
            field = value
            foreground = if (value) GradientDrawable().apply {
                // Stroke width is the density truncated to whole pixels but never under one:
                // density 2.75 gives 2 px and 0.75 gives 1 px.
                setStroke(resources.displayMetrics.density.toInt().coerceAtLeast(1), Color.LTGRAY)
            } else null
        }

    /** Fills the page white behind its slide; off leaves it transparent. */
    var showBackground: Boolean = false
        set(value) {
            field = value
            setBackgroundColor(if (value) Color.WHITE else Color.TRANSPARENT)
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (slideEditor) {
            // The orientation name is derived from the aspect ratio.
            val aspectRatioName = if (aspectRatio == 1.0f) {
                "SQUARE"
            } else if (aspectRatio > 1.0f) {
                "LANDSCAPE"
            } else {
                "PORTRAIT"
            }

            // The base-class helper turns the specs, ratio, name and frame into a pair that is
            // converted to Int specs below; aspectRatio 1.5 names LANDSCAPE, 0.75 names PORTRAIT,
            // and only exactly 1.0 names SQUARE.
            val pair = getMeasuredSpecBasedOnOrientationAndAspectRatio(
                widthMeasureSpec,
                heightMeasureSpec,
                aspectRatio,
                aspectRatioName,
                frame)

            super.onMeasure(pair.first.toInt(), pair.second.toInt())
        } else {
            if (preRotateLandscapeImage) {
                val workspaceHeight = workspace?.workspaceTrimBox?.height
                val workspaceWidth = workspace?.workspaceTrimBox?.width
                // If either trim box side is missing, the incoming specs are measured unchanged.
                if (workspaceHeight == null || workspaceWidth == null) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
                safeLet(workspaceHeight, workspaceWidth) { trimHeight: Float, trimWidth: Float ->
                    val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
                    val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
                    // Only an AT_MOST width above zero is pinned, with the width made EXACTLY that
                    // size and the height derived from it; EXACTLY, UNSPECIFIED or a zero width
                    // pass the specs through.
                    if (widthMode == View.MeasureSpec.AT_MOST && widthSize > 0) {
                        // Height follows the trim box's width to height ratio.
                        val height = widthSize * trimWidth.toInt() / trimHeight.toInt()
                        // Both trim sides are truncated to Int before the integer division, so
                        // width 600 with an 8.5 by 11 trim box gives 600 * 8 / 11 = 436.
                        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY)
                        super.onMeasure(widthSpec, heightSpec)
                    } else {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                    }
                }
            } else {
                val pair = getMeasureSpecForWrapContentBasedOnAspectRatio(widthMeasureSpec, heightMeasureSpec, aspectRatio, frame)
                super.onMeasure(pair.first.toInt(), pair.second.toInt())
            }
        }
    }

    companion object {
        /** The multi-slide cell binding's name for configureSlideLayout; a slide not bound yet has no components. */
        @JvmStatic
        fun bindSlides(
            view: MultiSlidePrintPresentationLayout, list: List<Component>?, layoutSelector: Boolean, aspectRatio: Float,
            pageType: Int, slideEditor: Boolean, frame: Frame?, preRotateLandscapeImage: Boolean, verticalSplit: Boolean
        ) = configureSlideLayout(view, list.orEmpty(), layoutSelector, aspectRatio, pageType, slideEditor, frame,
            preRotateLandscapeImage, verticalSplit)

        @JvmStatic
        fun configureSlideLayout(
            view: MultiSlidePrintPresentationLayout,
            list: List<Component>,
            layoutSelector: Boolean, aspectRatio: Float,
            pageType: Int,
            slideEditor: Boolean,
            frame: Frame?,
            preRotateLandscapeImage: Boolean,
            verticalSplit: Boolean
        ) {

            // Clearing first keeps exactly one slide layout child when the page is bound again.
            view.removeAllViews()
            // These fields are set before the child is built because its constructor reads
            // preRotateLandscapeImage and verticalSplit back from the view, and onMeasure reads
            // the rest.
            view.frame = frame
            view.slideEditor = slideEditor
            view.layoutSelector = layoutSelector
            view.aspectRatio = aspectRatio
            view.preRotateLandscapeImage = preRotateLandscapeImage
            view.verticalSplit = verticalSplit

            view.slideLayout = SkinSlideLayout(
                view.context,
                list.toMutableList(),
                view.isMultiSlide,
                view.editorLayoutCallback,
                view.componentPlaceholder,
                view.shouldShowPlusIconWithPlaceholder,
                view.shouldDrag,
                view.shouldClick,
                view.showDelete,
                pageType,
                view.maxImageLimit,
                view.slideLayoutCallback,
                view.slideBackground,
                view.workspace,
                null,
                view.isEditable,
                view.skin,
                view.preRotateLandscapeImage,
                view.verticalSplit)

            view.addView(view.slideLayout)

            // A skinned page drops any foreground, including the showBorder stroke, although
            // showBorder itself stays true.
            if (view.skin != null) {
                view.foreground = null
            }
        }
    }
}
