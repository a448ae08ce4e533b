/*
 * Hosts one slide's components in a ComponentRowView built by a data-binding adapter, and sizes
 * itself to the slide's product aspect ratio. The adapter clears the previous child, stores the
 * slide and resets slideEditor, so the next onMeasure works from the new slide. Measuring uses an
 * orientation-based spec when layoutSelector or slideEditor is set, and a wrap-content spec
 * otherwise. With no slide or no ratio attribute, it falls back to default measuring.
 */
package com.ixritra.android.widgets.editor.ds

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.BindingAdapter
import com.ixritra.android.data.model.Slide
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import app.components.ComponentRowView

class DesignServiceAdvancedEditorPresentationLayout(context: Context, attrs: AttributeSet?) : BasePresentationLayout(context, attrs, 0) {

    var slide: Slide? = null
    var designServiceLayout: ComponentRowView? = null
    var slideEditor = false

    companion object {
        /**
         * With requireAll = false the adapter runs when only the slide attribute is bound, and the
         * unbound Boolean takes its default, false.
         */
        @BindingAdapter("developerServiceAdvancedEditorLayoutSlideViewBind", "developerServiceAdvancedEditorLayoutSlideViewDefaultImage", requireAll = false)
        @JvmStatic
        fun bindSlide(view: DesignServiceAdvancedEditorPresentationLayout, slide: Slide, defaultImage: Boolean) {
            // Remove the views of the previously bound slide
            view.removeAllViews()
            view.slide = slide
            view.layoutSelector = defaultImage
            view.slideEditor = false
            // layoutSelector has to be assigned before this line because the row view is built
            // with its value.
            view.designServiceLayout = ComponentRowView(view.context, slide.components, view.layoutSelector, view.shouldClick, view.editorLayoutCallback, view.componentPlaceholder,
                    view.shouldShowPlusIconWithPlaceholder)
            view.addView(view.designServiceLayout)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val slide = this.slide ?: run {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val spx = slide.productAspectRatioAttribute
        if (spx != null) {
            val aspectRatio = spx.ratioWidth/spx.ratioHeight
            // Equal width and height give "SQUARE"; for example, 4:3 gives "LANDSCAPE".
            val orientation = if (spx.ratioWidth > spx.ratioHeight) "LANDSCAPE" else if (spx.ratioHeight > spx.ratioWidth) "PORTRAIT" else "SQUARE"
            if (layoutSelector || slideEditor) {
                val specs = getMeasuredSpecBasedOnOrientationAndAspectRatio(widthMeasureSpec, heightMeasureSpec, aspectRatio.toFloat(), orientation)
                super.onMeasure(specs.first, specs.second)
            } else {
                // Wrap content while keeping the slide's aspect ratio.
                val specs = getMeasureSpecForWrapContentBasedOnAspectRatio(widthMeasureSpec, heightMeasureSpec, aspectRatio.toFloat(), null)
                super.onMeasure(specs.first, specs.second)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
