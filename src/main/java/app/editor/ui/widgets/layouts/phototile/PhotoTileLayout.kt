package app.editor.ui.widgets.layouts.phototile

import android.content.Context
import app.ui.views.editor.widgets.base.ComponentsLayout
import com.ixritra.android.data.model.PhotoTile

/**
 * One photo tile: its components, clickable, with no drag. [imageSlot] is the frame thickness as a
 * fraction of the width, which the presentation layout leaves around the tile.
 */
class PhotoTileLayout(
    context: Context,
    val photoTile: PhotoTile,
    val imageSlot: Float,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean
) : ComponentsLayout(context, editorLayoutCallback, componentPlaceholder, shouldShowPlusIconWithPlaceholder, true, false, { photoTile.components })
