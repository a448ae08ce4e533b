/*
 * Sizes and fills the back-cover page of a book editor. Both measure-spec overrides derive an
 * exact size from the spine through generateCoverBackPageDimensions. bindBackPage replaces any
 * existing child with a single fresh CoverBackPageLayout built from the view's current fields. The
 * other binders only store values, so they must run before bindBackPage for the new child to
 * receive them.
 */
package com.ixritra.android.widgets.editor.simplebook

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.ui.views.editor.widgets.cover.CoverBackPageLayout
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.generateCoverBackPageDimensions

class CoverBackPagePresentationLayout(context: Context, attrs: AttributeSet?) :
    BasePresentationLayout(context, attrs, 0) {

    /**
     * Child created by bindBackPage; each bind replaces it rather than updating it.
     */
    var backPageLayout: CoverBackPageLayout? = null
    var spine: Spine? = null
    var maxTitleCharacterLength = 0
    var titleListener: CoverBackPageLayout.TitleListener? = null

    /**
     * With a spine, takes the height (second) of the dimensions generated from the spine and
     * parentHeight and makes it an EXACTLY spec; without a spine it returns 0, which is a spec of
     * size 0 in UNSPECIFIED mode.
     */
    override fun createHeightMeasureSpec(parentHeight: Int): Int = spine?.let {
        View.MeasureSpec.makeMeasureSpec(
            generateCoverBackPageDimensions(it, parentHeight).second.toFloat().toInt(),
            View.MeasureSpec.EXACTLY
        )
    } ?: 0

    /**
     * Same as the height spec, but uses the width (first) of the pair generated from parentWidth.
     */
    override fun createWidthMeasureSpec(parentWidth: Int): Int = spine?.let {
        View.MeasureSpec.makeMeasureSpec(
            generateCoverBackPageDimensions(it, parentWidth).first.toFloat().toInt(),
            View.MeasureSpec.EXACTLY
        )
    } ?: 0

    // Static binders that apply values to a given view
    companion object {
        @JvmStatic
        fun bindBackPage(view: CoverBackPagePresentationLayout, page: Page) {
            // otherwise it could add multiple children
            view.removeAllViews()
            view.backPageLayout = CoverBackPageLayout(
                context = view.context,
                editorLayoutCallback = view.editorLayoutCallback,
                componentPlaceholder = view.componentPlaceholder,
                shouldShowPlusIconWithPlaceholder = view.shouldShowPlusIconWithPlaceholder,
                isPreviewMode = view.isPreviewMode,
                shouldClick = view.shouldClick,
                showDelete = view.showDelete,
                page = page,
                spine = view.spine,
                maxTitleCharacterLength = view.maxTitleCharacterLength,
                titleListener = view.titleListener,
                frontCoverImageAttached = view.frontCoverImageAttached
            )
            view.addView(view.backPageLayout)
        }

        /**
         * Only stores the value; an existing back page keeps its old limit until bindBackPage
         * rebuilds it.
         */
        @JvmStatic
        fun bindMaxTitleCharacterLength(view: CoverBackPagePresentationLayout, maxTitleCharacterLength: Int) {
            view.maxTitleCharacterLength = maxTitleCharacterLength
        }

        @JvmStatic
        fun bindTitleListener(view: CoverBackPagePresentationLayout, titleListener: CoverBackPageLayout.TitleListener) {
            view.titleListener = titleListener
        }
    }
}
