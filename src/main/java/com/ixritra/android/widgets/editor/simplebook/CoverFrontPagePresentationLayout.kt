/*
 * Sizes and fills the front-cover page of a book editor, in the same way as the back-cover layout.
 * The measure specs come from generateCoverFrontPageDimensions for the current spine.
 * bindFrontPage swaps in a single fresh CoverFrontPageLayout built from the view's flags, so spine
 * should be set before binding.
 */
package com.ixritra.android.widgets.editor.simplebook

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.ui.views.editor.widgets.cover.CoverFrontPageLayout
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.generateCoverFrontPageDimensions

class CoverFrontPagePresentationLayout(context: Context, attrs: AttributeSet?) :
    BasePresentationLayout(context, attrs, 0) {

    var frontPageLayout: CoverFrontPageLayout? = null
    var spine: Spine? = null

    /**
     * With a spine, turns the generated height for parentHeight into an EXACTLY spec; with no
     * spine, returns 0, a zero-size UNSPECIFIED spec.
     */
    override fun createHeightMeasureSpec(parentHeight: Int): Int = spine?.let {
        View.MeasureSpec.makeMeasureSpec(
            generateCoverFrontPageDimensions(it, parentHeight).second.toFloat().toInt(), View.MeasureSpec.EXACTLY
        )
    } ?: 0

    /**
     * Width counterpart, taking the first value of the pair generated from parentWidth.
     */
    override fun createWidthMeasureSpec(parentWidth: Int): Int = spine?.let {
        View.MeasureSpec.makeMeasureSpec(
            generateCoverFrontPageDimensions(it, parentWidth).first.toFloat().toInt(),
            View.MeasureSpec.EXACTLY
        )
    } ?: 0

    // Static binder that applies the page to a given view
    companion object {
        @JvmStatic
        fun bindFrontPage(view: CoverFrontPagePresentationLayout, page: Page) {
            // otherwise it could add multiple children
            view.removeAllViews()
            // The new child copies spine and the flags as they are at this moment; later changes
            // to them do not reach it until the next bind.
            view.frontPageLayout =
                CoverFrontPageLayout(
                    context = view.context,
                    editorLayoutCallback = view.editorLayoutCallback,
                    componentPlaceholder = view.componentPlaceholder,
                    shouldShowPlusIconWithPlaceholder = view.shouldShowPlusIconWithPlaceholder,
                    isPreviewMode = view.isPreviewMode,
                    shouldClick = view.shouldClick,
                    showDelete = view.showDelete,
                    page = page,
                    spine = view.spine
                )
            view.addView(view.frontPageLayout)
        }
    }
}
