package app.editor.ui.widgets.layouts.photoprint

import android.content.Context
import app.ui.views.editor.widgets.base.ComponentsLayout
import com.ixritra.android.data.model.PhotoPrint

/** One photo print: its components, clickable, with no drag. */
class PhotoPrintLayout(
    context: Context,
    val photoPrint: PhotoPrint,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean
) : ComponentsLayout(context, editorLayoutCallback, componentPlaceholder, shouldShowPlusIconWithPlaceholder, true, false, { photoPrint.components })
