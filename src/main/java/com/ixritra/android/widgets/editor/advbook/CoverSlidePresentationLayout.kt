/*
 * Hosts a cover slide and sizes it from the spine's slide dimensions. populateCoverSlide clears
 * the view, stores the selector flag and the spine, then adds a ComponentSlideLayout built from
 * the view's settings and that spine. onMeasure reads the same spine to derive the aspect ratio.
 */
package com.ixritra.android.widgets.editor.advbook

import android.content.Context
import android.util.AttributeSet
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.getSlideHeightInMM
import com.ixritra.android.data.model.getSlideWidthInMM
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import slides.ComponentSlideLayout

class CoverSlidePresentationLayout(context: Context, attrs: AttributeSet?) :
    BasePresentationLayout(context, attrs, 0) {
    var spine: Spine? = null
    var coverSlideLayout: ComponentSlideLayout? = null
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without a spine, the incoming specs are used unchanged.
        spine?.let {
            // Example: a slide 420 mm wide and 297 mm high gives about 1.41.
            val aspectRatio = it.getSlideWidthInMM() / it.getSlideHeightInMM()
            val measureSpec = getMeasuredSpecBasedOnOrientationAndAspectRatio(
                widthMeasureSpec,
                heightMeasureSpec,
                aspectRatio,
                "LANDSCAPE"
            )
            super.onMeasure(measureSpec.first, measureSpec.second)
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        @JvmStatic
        fun populateCoverSlide(
            view: CoverSlidePresentationLayout, list: List<Component>,
            layoutSelector: Boolean,
            spine: Spine?, position: Int
        ) {
            // Cleared so that a repeated call leaves a single cover child.
            view.removeAllViews()
            view.layoutSelector = layoutSelector
            // Stored before the child is built, because the child receives view.spine. The ratio
            // is computed from the spine at each measure pass rather than passed in.
            view.spine = spine

            val coverSlideLayout = ComponentSlideLayout(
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
                view.spine,
                view.slideBackground,
                view.workspace,
                view.foreground, view.isBackCover
            )
            view.coverSlideLayout = coverSlideLayout
            view.addView(coverSlideLayout)


        }
    }

}
