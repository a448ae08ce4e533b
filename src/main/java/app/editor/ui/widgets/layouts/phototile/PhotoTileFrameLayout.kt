/*
 * Shows one image, loaded from frameImageUrl and stretched to fill the view, in place of the
 * components a SlideComponentsLayout would otherwise hold. The constructor builds it once through
 * updateContent. The drag and long-click hooks are overridden empty, so the frame takes no
 * listeners through them.
 */
package app.editor.ui.widgets.layouts.phototile

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.ImageLoader
import editor.layout.SlideComponentsLayout

/** The frame of a photo tile: the frame's image over the whole view. */
@SuppressLint("ViewConstructor")
class PhotoTileFrameLayout(
    context: Context,
    val frameImageUrl: String,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean
) : SlideComponentsLayout(
    context,
    editorLayoutCallback = editorLayoutCallback,
    componentPlaceholder = componentPlaceholder,
    shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder
) {
    init {
        updateContent()
    }

    override fun updateContent() {
        // Clearing first means each call leaves exactly one image rather than a growing stack.
        removeAllViews()
        val imageView = ImageView(context)
        imageView.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // FIT_XY stretches the image to the view on both axes, ignoring its aspect ratio, so the
        // frame meets every edge.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        ImageLoader.loadImage(imageView, context, frameImageUrl)
        addView(imageView)
    }

    override fun setComponentOnDragListener(view: View) {}

    override fun setComponentOnLongClickListener(view: View) {}
}
