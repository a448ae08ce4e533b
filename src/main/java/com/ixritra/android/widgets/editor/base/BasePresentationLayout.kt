/*
 * Sizes an editor page view to exact MeasureSpecs and carries the editor state that binding
 * adapters set on it. Each companion adapter writes one property, and the bind* and extra set*
 * names forward to those adapters, so several binding names reach the same field. onMeasure lets a
 * subclass replace the parent's specs through two hook methods. The two public helpers turn
 * incoming specs, an aspect ratio, an orientation string and an optional Frame into EXACTLY specs,
 * subtracting the frame thickness measured against the workspace trim box. Of the fields, only
 * workspace is read here, by those helpers.
 */
package com.ixritra.android.widgets.editor.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixritra.android.R
import com.ixritra.android.data.model.Frame
import com.ixritra.android.data.model.PrintboxSlideBackground
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.data.model.Skin
import com.ixritra.android.data.model.getTotalFrameThicknessWithoutRebateInPx
import editor.layout.SlideComponentsLayout
import com.ixritra.android.util.safeLet
import kotlin.math.roundToInt

/**
 * The base presentation layout.
 *
 * Measures itself from an aspect ratio, an orientation and the thickness of an optional frame,
 * and holds the editor state that is handed to its component views.
 */
abstract class BasePresentationLayout : FrameLayout {
    companion object {

        const val DEFAULT_STATE = 0

        @JvmStatic
        fun setSlideBackgroundOnView(view: BasePresentationLayout, background: PrintboxSlideBackground?) {
            // A null background is stored as is, clearing any earlier one.
            view.slideBackground = background
        }

        @JvmStatic
        fun setComponentPlaceholderOnView(view: BasePresentationLayout, componentPlaceholder: Int?) {
            // A null placeholder leaves the current value, so the default drawable resource stays
            // until a non-null id arrives.
            if (componentPlaceholder != null)
                view.componentPlaceholder = componentPlaceholder
        }

        @JvmStatic
        fun setEditorLayoutCallbackOnView(
                view: BasePresentationLayout,
                callback: SlideComponentsLayout.EditorLayoutCallback?
        ) {
            view.editorLayoutCallback = callback
        }

        @JvmStatic
        fun setShouldClickOnView(view: BasePresentationLayout, shouldClick: Boolean) {
            view.shouldClick = shouldClick
        }

        @JvmStatic
        fun setShouldShowPlusIconOnView(view: BasePresentationLayout, shouldShow: Boolean) {
            view.shouldShowPlusIconWithPlaceholder = shouldShow
        }

        @JvmStatic
        fun setWorkspaceOnView(view: BasePresentationLayout, workspace: PrintboxWorkspace.Workspace?) {
            view.workspace = workspace
        }

        @JvmStatic
        fun setForegroundOnView(view: BasePresentationLayout, drawable: Drawable?) {
            // The FrameLayout foreground is drawn over the children, so this drawable covers the
            // page content; null removes it.
            view.foreground = drawable
        }

        @JvmStatic
        fun setEditableOnView(view: BasePresentationLayout, editable: Boolean) {
            view.isEditable = editable
        }

        /** Sets the view's activated state. */
        @JvmStatic
        fun setActiveOnView(view: BasePresentationLayout, active: Boolean) {
            // On a ViewGroup the activated state is passed on to the children too, so drawables
            // with state_activated selectors inside the page react as well.
            view.isActivated = active
        }

        /** The highlight of a presentation; the layout selector's cells turn it off. */
        @JvmStatic
        fun setShowHighlightOnView(view: BasePresentationLayout, showHighlight: Boolean) {
            view.showHighlight = showHighlight
        }

        // The same adapters under the names the block-slide bindings call.
        @JvmStatic
        fun bindBackground(view: BasePresentationLayout, background: PrintboxSlideBackground?) =
            setSlideBackgroundOnView(view, background)

        @JvmStatic
        fun bindOverlayDrawable(view: BasePresentationLayout, drawable: Drawable?) = setForegroundOnView(view, drawable)

        @JvmStatic
        fun bindBlockNumber(view: BasePresentationLayout, componentPlaceholder: Int?) =
            setComponentPlaceholderOnView(view, componentPlaceholder)

        @JvmStatic
        fun bindWorkspace(view: BasePresentationLayout, workspace: PrintboxWorkspace.Workspace?) =
            setWorkspaceOnView(view, workspace)

        @JvmStatic
        fun setSlideListenerOnView(view: BasePresentationLayout, listener: BaseSlideLayout.SlideLayoutCallback?) {
            view.slideLayoutCallback = listener
        }

        /** An inside cover: the first page (after the front cover) or the last one (before the back). */
        @JvmStatic
        fun setShowFirstPageOnView(view: BasePresentationLayout, showFirstPage: Boolean) {
            view.showFirstPage = showFirstPage
        }

        @JvmStatic
        fun setShowLastPageOnView(view: BasePresentationLayout, showLastPage: Boolean) {
            view.showLastPage = showLastPage
        }

        // The adapters above under the names the slide, page and calendar bindings call, by the
        // variable they bind: 6 the placeholder, 10 the editor callback, 11 the foreground, 18 the
        // activated state, 26 the click, 27 the editable state, 34 the slide callback.
        @JvmStatic
        fun bindSlideBackground(view: BasePresentationLayout, background: PrintboxSlideBackground?) =
            setSlideBackgroundOnView(view, background)

        @JvmStatic
        fun bindEditorLayoutCallback(view: BasePresentationLayout, callback: SlideComponentsLayout.EditorLayoutCallback?) =
            setEditorLayoutCallbackOnView(view, callback)

        /**
         * bindEditorLayoutCallback, bindHandler and bindPresenter all end in
         * setEditorLayoutCallbackOnView and write the same field, so the last one called wins.
         */
        @JvmStatic
        fun bindHandler(view: BasePresentationLayout, callback: SlideComponentsLayout.EditorLayoutCallback?) =
            setEditorLayoutCallbackOnView(view, callback)

        @JvmStatic
        fun bindPresenter(view: BasePresentationLayout, callback: SlideComponentsLayout.EditorLayoutCallback?) =
            setEditorLayoutCallbackOnView(view, callback)

        @JvmStatic
        fun bindBackgroundDrawable(view: BasePresentationLayout, drawable: Drawable?) = setForegroundOnView(view, drawable)

        /**
         * bindBlockNumber, bindPageIndex and bindTint all pass their Int through the same null
         * check into componentPlaceholder.
         */
        @JvmStatic
        fun bindPageIndex(view: BasePresentationLayout, componentPlaceholder: Int?) =
            setComponentPlaceholderOnView(view, componentPlaceholder)

        @JvmStatic
        fun bindTint(view: BasePresentationLayout, componentPlaceholder: Int?) =
            setComponentPlaceholderOnView(view, componentPlaceholder)

        @JvmStatic
        fun bindPrimaryFlag(view: BasePresentationLayout, shouldClick: Boolean) = setShouldClickOnView(view, shouldClick)

        /**
         * bindPrimaryFlag, bindEnabled and bindShowPageNumbers all write shouldClick; despite the
         * name, bindEnabled does not touch the view's enabled state.
         */
        @JvmStatic
        fun bindEnabled(view: BasePresentationLayout, shouldClick: Boolean) = setShouldClickOnView(view, shouldClick)

        @JvmStatic
        fun bindSecondaryFlag(view: BasePresentationLayout, show: Boolean) = setShouldShowPlusIconOnView(view, show)

        /**
         * bindSecondaryFlag, bindEditable, bindPlaceholder and bindInsideCover all write
         * shouldShowPlusIconWithPlaceholder, not isEditable.
         */
        @JvmStatic
        fun bindEditable(view: BasePresentationLayout, show: Boolean) = setShouldShowPlusIconOnView(view, show)

        @JvmStatic
        fun bindPlaceholder(view: BasePresentationLayout, show: Boolean) = setShouldShowPlusIconOnView(view, show)

        @JvmStatic
        fun bindInteractive(view: BasePresentationLayout, showHighlight: Boolean) = setShowHighlightOnView(view, showHighlight)

        @JvmStatic
        fun bindLocked(view: BasePresentationLayout, editable: Boolean) = setEditableOnView(view, editable)

        /**
         * These five names, setEnabledOnView and setEditorOnView included, only set the activated
         * state.
         */
        @JvmStatic
        fun bindShowBackground(view: BasePresentationLayout, active: Boolean) = setActiveOnView(view, active)

        @JvmStatic
        fun bindVisibleFlag(view: BasePresentationLayout, active: Boolean) = setActiveOnView(view, active)

        @JvmStatic
        fun bindTextReadjustFlag(view: BasePresentationLayout, active: Boolean) = setActiveOnView(view, active)

        @JvmStatic
        fun setEnabledOnView(view: BasePresentationLayout, active: Boolean) = setActiveOnView(view, active)

        @JvmStatic
        fun setEditorOnView(view: BasePresentationLayout, active: Boolean) = setActiveOnView(view, active)

        @JvmStatic
        fun bindSlideListener(view: BasePresentationLayout, listener: BaseSlideLayout.SlideLayoutCallback?) =
            setSlideListenerOnView(view, listener)

        @JvmStatic
        fun bindSlideLayoutCallback(view: BasePresentationLayout, listener: BaseSlideLayout.SlideLayoutCallback?) =
            setSlideListenerOnView(view, listener)

        /** The slide editor's inside cover: its photos answer taps and its empty slots show the plus icon, as the other pages'. */
        @JvmStatic
        fun bindShowPageNumbers(view: BasePresentationLayout, show: Boolean) = setShouldClickOnView(view, show)

        @JvmStatic
        fun bindInsideCover(view: BasePresentationLayout, insideCover: Boolean) = setShouldShowPlusIconOnView(view, insideCover)
    }

    /**
     * Only the attribute-set constructors exist; the two-argument one passes 0 as the default
     * style attribute, and attrs may be null.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    var showDelete: Boolean = false
    var layoutSelector: Boolean = false

    var editorLayoutCallback: SlideComponentsLayout.EditorLayoutCallback? = null

    var shouldClick: Boolean = false

    var workspace: PrintboxWorkspace.Workspace? = null
    var skin: Skin? = null

    var slideBackground: PrintboxSlideBackground? = null

    /**
     * Holds a drawable resource id; the adapters can replace it but never set it to null.
     */
    var componentPlaceholder = R.drawable.bg_component_light_blue

    var shouldShowPlusIconWithPlaceholder = false

    var shouldDrag: Boolean = false
    /**
     * Int.MAX_VALUE stands for no limit until a caller sets one.
     */
    var maxImageLimit: Int = Int.MAX_VALUE
    var slideLayoutCallback: BaseSlideLayout.SlideLayoutCallback? = null
    var isBackCover: Boolean = false
    var isMultiSlide: Boolean = false
    var isEditable: Boolean = false
    var showHighlight: Boolean = false

    /** An inside-cover page (the first or the last) shows a "not editable" label when this is set. */
    var shouldShowNotEditableText: Boolean = false
    var showFirstPage: Boolean = false
    var showLastPage: Boolean = false

    var productId: String? = null
    var isPreviewMode: Boolean = false
    var frontCoverImageAttached: Boolean = false

    /** The spec for a page of the parent's width; 0 keeps the parent's spec. */
    open fun createWidthMeasureSpec(parentWidth: Int): Int = 0

    /**
     * Like the width hook, 0 means "use the parent's spec". A spec of 0 equals an UNSPECIFIED spec
     * of size 0, so a subclass cannot request that exact spec through either hook.
     */
    open fun createHeightMeasureSpec(parentHeight: Int): Int = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        // With the base hooks both specs stay 0 and super.onMeasure gets the parent's specs
        // unchanged.
        val widthSpec = createWidthMeasureSpec(parentWidth)
        // Both sides of a page follow from the parent's width.
        val heightSpec = createHeightMeasureSpec(parentWidth)
        super.onMeasure(
                if (widthSpec != 0) widthSpec else widthMeasureSpec,
                if (heightSpec != 0) heightSpec else heightMeasureSpec
        )
    }

    /**
     * Turns a wrap-content style AT_MOST spec into EXACTLY width and height specs for the given
     * width/height ratio, minus the frame thickness. Inputs that match none of the three cases,
     * such as an EXACTLY width with no height limit or an AT_MOST height equal to the width, come
     * back unchanged.
     */
    fun getMeasureSpecForWrapContentBasedOnAspectRatio(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
            aspectRatio: Float,
            frame: Frame?
    ): Pair<Int, Int> {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var finalWidthMeasure = widthMeasureSpec
        var finalHeightMeasure = heightMeasureSpec
        // Only the width mode is checked here, so a zero-size height spec of any mode picks the
        // width as reference.
        if (widthMode == MeasureSpec.AT_MOST && widthSize > 0 && heightSize == 0) {
            // If the height is 0, we use the width as reference
            val width = widthSize
            // When safeLet yields null, as the elvis fallback allows, the thickness counts as 0.
            val frameWidthInPx = safeLet(frame, workspace?.workspaceTrimBox?.width) { safeFrame, trimBoxWidth ->
                safeFrame.getTotalFrameThicknessWithoutRebateInPx(width, trimBoxWidth)
            } ?: 0
            val width1 = (width - frameWidthInPx)
            finalWidthMeasure = MeasureSpec.makeMeasureSpec(width1, MeasureSpec.EXACTLY)
            // Example: width 1000, thickness 40, ratio 1.5 gives 960 wide and 960 / 1.5 = 640
            // high.
            finalHeightMeasure = MeasureSpec.makeMeasureSpec((width1 / aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
        }
        else if (heightMode == MeasureSpec.AT_MOST && heightSize > 0 && heightSize < widthSize) {
            // If the height is limited and less than the width, we use the height as reference
            val frameHeightInPx = safeLet(frame, workspace?.workspaceTrimBox?.height) { safeFrame, trimBoxHeight ->
                safeFrame.getTotalFrameThicknessWithoutRebateInPx(heightSize, trimBoxHeight)
            } ?: 0
            val height1 = (heightSize - frameHeightInPx)
            // Since this branch needs heightSize below widthSize, height1 exceeds widthSize only
            // if the reported thickness is negative.
            if (height1 > widthSize) {
                // If the height is still greater than the width, both sizes are derived from the aspect ratio
                val height = (height1 / aspectRatio).roundToInt()
                val width = (height * aspectRatio).roundToInt()
                finalHeightMeasure = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                finalWidthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)

            } else {
                // Now we calculate height and width based on height value.
                finalHeightMeasure = MeasureSpec.makeMeasureSpec(height1, MeasureSpec.EXACTLY)
                // Example: width 1000, AT_MOST height 600, no frame, ratio 1.5 gives 600 high and
                // 900 wide; the width is taken from the ratio and not compared with widthSize.
                finalWidthMeasure =
                        MeasureSpec.makeMeasureSpec((height1 * aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
            }
        } else if (heightMode == MeasureSpec.AT_MOST && heightSize > 0 && heightSize > widthSize) {
            // If the height is limited and greater than the width, we use the width as reference
            val frameWidthInPx = safeLet(frame, workspace?.workspaceTrimBox?.width) { safeFrame, trimBoxWidth ->
                safeFrame.getTotalFrameThicknessWithoutRebateInPx(widthSize, trimBoxWidth)
            } ?: 0
            // Converted to Float so the divisions below keep fractions until rounding.
            val width1 = (widthSize - frameWidthInPx).toFloat()
            val height = (width1 / aspectRatio).roundToInt()
            // The height from the width overflows the limit only for a narrow ratio. Example:
            // width 600, height 1000, ratio 0.5: height 1200 > 1000, so width becomes 300 and
            // height 600.
            if (height > heightSize) {
                val width = (width1 * aspectRatio).roundToInt()
                val h = (width / aspectRatio).roundToInt()
                finalHeightMeasure = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                finalWidthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            } else {
                // Example: width 600, height 1000, ratio 1.5, no frame: height 400, and width
                // rounds back to 600.
                finalHeightMeasure = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                finalWidthMeasure =
                        MeasureSpec.makeMeasureSpec((height * aspectRatio).roundToInt(), MeasureSpec.EXACTLY)
            }
        }

        return Pair(finalWidthMeasure, finalHeightMeasure)
    }

    /**
     * Builds EXACTLY specs from a fixed orientation name rather than from the spec modes, which
     * are ignored. An orientation outside the four names keeps the incoming sizes and only changes
     * their mode to EXACTLY.
     */
    fun getMeasuredSpecBasedOnOrientationAndAspectRatio(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
            aspectRatio: Float,
            orientation: String,
            frame: Frame? = null
    ): Pair<Int, Int> {
        var measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        var measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        when (orientation) {
            "SQUARE" -> {
                // The side is the smaller of the two sizes, except that a zero size is skipped;
                // with both at 0 the side is 0.
                measuredWidth = if (measuredHeight == 0) measuredWidth
                        else if (measuredWidth == 0) measuredHeight
                        else measuredWidth.coerceAtMost(measuredHeight)
                val frameWidthInPx = safeLet(frame, workspace?.workspaceTrimBox?.width) { safeFrame, trimBoxWidth ->
                    safeFrame.getTotalFrameThicknessWithoutRebateInPx(measuredWidth, trimBoxWidth)
                } ?: 0
                // Example: 800 by 600 with a 20 px thickness gives a 580 by 580 square; the
                // thickness is measured from the chosen side against the trim box width.
                measuredHeight = (measuredWidth - frameWidthInPx)
                measuredWidth = measuredHeight
            }
            "PORTRAIT" -> {
                measuredWidth = if (measuredHeight == 0) measuredWidth
                        else if (measuredWidth == 0) measuredHeight
                        else measuredWidth.coerceAtMost(measuredHeight)
                // The thickness is measured from side times ratio, still against the trim box
                // width, but subtracted from the side that becomes the height.
                val frameHeightInPx = safeLet(frame, workspace?.workspaceTrimBox?.width) { safeFrame, trimBoxWidth ->
                    safeFrame.getTotalFrameThicknessWithoutRebateInPx((measuredWidth * aspectRatio).toInt(), trimBoxWidth)
                } ?: 0
                measuredHeight = (measuredWidth - frameHeightInPx)
                // Example: 800 by 1000, ratio 0.75, no frame: side 800, height 800, width 600.
                // toInt truncates, so 800 * 0.7 gives 560 while 0.66 would drop the fraction.
                measuredWidth = (measuredHeight * aspectRatio).toInt()
            }

            "LANDSCAPE",
            "PANORAMIC",
            -> {
                // Copied into a val so the lambda reads the width from before the subtraction.
                val width = measuredWidth
                val frameWidthInPx = safeLet(frame, workspace?.workspaceTrimBox?.width) { safeFrame, trimBoxWidth ->
                    safeFrame.getTotalFrameThicknessWithoutRebateInPx(width, trimBoxWidth)
                } ?: 0
                measuredWidth = measuredWidth - frameWidthInPx
                // The incoming height is ignored here. Example: width 1000, no frame, ratio 1.5
                // gives 666, not 667, because toInt truncates where the wrap-content helper
                // rounds.
                measuredHeight = (measuredWidth / aspectRatio).toInt()
            }
        }

        // Negative sizes, possible when the frame is thicker than the side, go into
        // makeMeasureSpec unchecked.
        return Pair(
                MeasureSpec.makeMeasureSpec(
                        measuredWidth,
                        MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                        measuredHeight,
                        MeasureSpec.EXACTLY
                )
        )
    }


}
