/*
 * Hosts one block slide and sizes it to that slide's aspect ratio. populateSlides clears the view,
 * stores the selector flag and the ratio, then adds either an InsideCoverSlideLayout or a
 * SkinSlideLayout built from the view's inherited settings. onMeasure later applies the stored
 * ratio.
 */
package com.ixritra.android.widgets.editor.advbook

import android.content.Context
import android.util.AttributeSet
import com.ixritra.android.data.model.Component
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import slides.InsideCoverSlideLayout
import app.slide.drag.SkinSlideLayout

class BlockSlidePresentationLayout(
    context: Context, attrs: AttributeSet?
) : BasePresentationLayout(context, attrs, 0) {
    /**
     * Stays 0f until populateSlides sets it from slideAspectRatio, so a measure pass before
     * binding passes 0f.
     */
    var aspectRatio: Float = 0f

    /**
     * populateSlides assigns only the field for the branch it takes, and the other field keeps any
     * earlier reference.
     */
    var slideLayout: SkinSlideLayout? = null
    var slideInsideCoverLayout: InsideCoverSlideLayout? = null
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Orientation is always given as LANDSCAPE here, whatever the ratio.
        val measureSpec = getMeasuredSpecBasedOnOrientationAndAspectRatio(
            widthMeasureSpec,
            heightMeasureSpec,
            aspectRatio,
            "LANDSCAPE"
        )
        super.onMeasure(measureSpec.first, measureSpec.second)
    }


    companion object {
        /** The block-slide bindings' name for populateSlides; a slide not bound yet has no components. */
        @JvmStatic
        fun bindComponents(
            view: BlockSlidePresentationLayout,
            list: List<Component>?,
            layoutSelector: Boolean,
            slideAspectRatio: Float,
            position: Int
        ) = populateSlides(view, list.orEmpty(), layoutSelector, slideAspectRatio, position)

        @JvmStatic
        fun populateSlides(
            view: BlockSlidePresentationLayout,
            list: List<Component>,
            layoutSelector: Boolean,
            slideAspectRatio: Float,
            position: Int
        ) {
            // Clearing first means each call leaves exactly one slide child.
            view.removeAllViews()
            view.layoutSelector = layoutSelector
            // Both are set before the child is built: the constructors read view.layoutSelector,
            // and onMeasure reads aspectRatio.
            view.aspectRatio = slideAspectRatio

            // Example: if shouldShowNotEditableText is true and only showLastPage is true, the
            // inside-cover layout is used. If shouldShowNotEditableText is false, the skin layout
            // is used whatever the page flags are.
            if (view.shouldShowNotEditableText && (view.showLastPage || view.showFirstPage)) {
                // Unlike the skin layout, this one also receives showFirstPage. Each branch gets
                // its own mutable copy of list.
                val slideLayout1 = InsideCoverSlideLayout(
                    context = view.context,
                    list.toMutableList(),
                    view.layoutSelector,
                    view.editorLayoutCallback,
                    view.componentPlaceholder,
                    view.shouldShowPlusIconWithPlaceholder,
                    view.shouldDrag,
                    view.shouldClick,
                    view.showDelete,
                    position, view.maxImageLimit,
                    view.slideLayoutCallback,
                    view.slideBackground,
                    view.workspace,
                    view.foreground,
                    view.showFirstPage,
                    view.isBackCover
                )
                view.slideInsideCoverLayout = slideLayout1
                view.addView(slideLayout1)
            } else {
                val slideLayout1 = SkinSlideLayout(
                    view.context,
                    list.toMutableList(),
                    view.layoutSelector,
                    view.editorLayoutCallback,
                    view.componentPlaceholder,
                    view.shouldShowPlusIconWithPlaceholder,
                    view.shouldDrag,
                    view.shouldClick,
                    view.showDelete,
                    position, view.maxImageLimit,
                    view.slideLayoutCallback,
                    view.slideBackground,
                    view.workspace,
                    view.foreground,
                    view.isBackCover
                )
                view.slideLayout = slideLayout1
                view.addView(slideLayout1)
            }

        }
    }

}
