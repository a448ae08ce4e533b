package app.editor.ui.widgets.layouts.phototile

import android.annotation.SuppressLint
import android.content.Context
import app.ui.views.editor.widgets.base.addComponentViews
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.widgets.editor.base.BaseSlideLayout
import editor.layout.SlideComponentsLayout

/**
 * A photo tile in the slide editor: its components, with photos dragged between slots or dropped
 * from the photo tray handed to [slideLayoutCallback].
 */
@SuppressLint("ViewConstructor")
class PhotoTileSlideLayout(
    context: Context,
    val photoTile: PhotoTile,
    val imageSlot: Float,
    slideLayoutCallback: SlideLayoutCallback?,
    editorLayoutCallback: SlideComponentsLayout.EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean,
    shouldDrag: Boolean,
    shouldClick: Boolean,
    showDelete: Boolean,
    maxImageLimit: Int
) : BaseSlideLayout(
    // BaseSlideLayout hands its arguments on by position: the placeholder, plus icon, click and
    // delete flags reach the base slide through these four slots.
    context, photoTile.components, null, 0, false, editorLayoutCallback, componentPlaceholder,
    shouldShowPlusIconWithPlaceholder, shouldDrag, shouldClick, showDelete, 1, maxImageLimit, slideLayoutCallback
) {
    init {
        updateContentOnResize()
    }

    override fun updateContent() = addComponentViews(photoTile.components)
}
