/*
 * Rebuilds a slide view from scratch: it clears its children, adds background components when a
 * slide background exists, adds one view per component in list order, then overlays each skin page
 * layer that has a URL as an image anchored to two guidelines shifted by the page's offsets. The
 * constructor forwards its arguments to BaseSlideLayout, inflates the slide layout and defers the
 * build until the slide has a size.
 */
package app.slide.drag

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.views.editor.widgets.base.updateContentOnResize
import app.util2.ImageLoader

import com.ixritra.android.R
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.PrintboxSlideBackground
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.data.model.Skin
import com.ixritra.android.widgets.editor.base.BaseSlideLayout

import editor.layout.SlideComponentsLayout.EditorLayoutCallback

class SkinSlideLayout(
        ctx: Context,
        cmps: MutableList<Component> = ArrayList(),
        hideOverlay: Boolean,
        callback: EditorLayoutCallback?,
        index: Int,
        aid: Boolean,
        shouldClick: Boolean = false,
        showDelete: Boolean = false,
        shouldDrag: Boolean = false,
        width: Int,
        height: Int,
        slideLayoutCallback: BaseSlideLayout.SlideLayoutCallback?,
        bg: PrintboxSlideBackground?,
        workspace: PrintboxWorkspace.Workspace?,
        drawable: Drawable? = null,
        scaleAvailable: Boolean,
        skin: Skin? = null,
        isDragging: Boolean = false,
        isLoaded: Boolean = false
) : BaseSlideLayout(
        ctx,
        cmps,
        null,
        0,
        hideOverlay,
        callback,
        index,
        aid,
        shouldClick,
        showDelete,
        shouldDrag,
        width,
        height,
        slideLayoutCallback,
        bg,
        workspace,
        drawable,
        scaleAvailable,
        skin,
        isDragging,
        isLoaded) {

    override fun updateContent() {
        // Clearing first makes repeated rebuilds replace the background, component, guideline and
        // image views rather than stack new ones on the old.
        removeAllViews()

        slideBackground?.let {
            addBackgroundComponents()
        }

        // The index passed on is each component's position in the list, so the views follow list
        // order.
        components.forEachIndexed { index, component ->
            addComponentView(component, index)
        }

        // Skin layers are added after the components, so as later children they draw over them by
        // default.
        this.skin?.pages?.forEach { page ->
            page.layers?.forEach { layer ->
                val url = layer.url
                // Layers without a URL add nothing, not even guidelines.
                if (url != null) {
                    val offsetFractionX: Float = page.offsetX?.toFloat() ?: 0F
                    val offsetFractionY: Float = page.offsetY?.toFloat() ?: 0F
                    //	Create vertical and horizontal guidelines
                    val layoutStartGuideVertical = createGuideline(ConstraintLayout.LayoutParams.VERTICAL, 0F - offsetFractionX)
                    val layoutStartGuideHorizontal = createGuideline(ConstraintLayout.LayoutParams.HORIZONTAL, 0F - offsetFractionY)
                    addView(layoutStartGuideVertical)
                    addView(layoutStartGuideHorizontal)

                    val layoutParams = createLayoutParams(layoutStartGuideVertical, layoutStartGuideHorizontal, 1F, 1F)
                    layoutParams.validate()
                    val photoBG = ImageView(getContext())
                    photoBG.layoutParams = layoutParams
                    // The image's maximum size is capped at the height and width held in the
                    // layout params.
                    photoBG.maxHeight = layoutParams.height
                    photoBG.maxWidth = layoutParams.width
                    photoBG.requestLayout()
                    ImageLoader.loadImage(photoBG, url, 0.4F, false)
                    addView(photoBG)
                }
            }
        }

        if (shouldDrag) {
            // This layout registers itself as its own drag listener, but only when shouldDrag is
            // set.
            setOnDragListener(this)
        }

    }

    init {
        // Inflates the slide layout straight into this view before any content is built on resize.
        LayoutInflater.from(ctx).inflate(R.layout.component_slide_layout, this, true)
        updateContentOnResize() // the components are placed by the slide's size, once it is laid out
    }
}
