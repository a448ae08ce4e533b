package app.editor.ui.widgets.layouts.phototile

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.ui.views.editor.widgets.base.addComponentViews
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.data.model.PhotoTile
import editor.layout.BaseSlideLayout2

/**
 * One photo tile: its components, clickable, with no drag. [imageSlot] is the frame thickness as a
 * fraction of the width, which the presentation layout leaves around the tile.
 */
@SuppressLint("ViewConstructor")
class PhotoTileLayout(
    context: Context,
    val photoTile: PhotoTile,
    val imageSlot: Float,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean
) : BaseSlideLayout2(
    context,
    editorLayoutCallback = editorLayoutCallback,
    componentPlaceholder = componentPlaceholder,
    shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder,
    shouldClick = true,
    components = photoTile.components
) {
    init {
        updateContentOnResize()
    }

    override fun updateContent() = addComponentViews(photoTile.components)

    override fun setComponentOnDragListener(view: View) {}

    override fun setComponentOnLongClickListener(view: View) {}
}
