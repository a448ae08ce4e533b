package app.editor.ui.widgets.layouts.photoprint

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.ui.views.editor.widgets.base.addComponentViews
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.data.model.PhotoPrint
import editor.layout.BaseSlideLayout2

/** One photo print: its components, clickable, with no drag. */
@SuppressLint("ViewConstructor")
class PhotoPrintLayout(
    context: Context,
    val photoPrint: PhotoPrint,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean
) : BaseSlideLayout2(
    context,
    editorLayoutCallback = editorLayoutCallback,
    componentPlaceholder = componentPlaceholder,
    shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder,
    shouldClick = true,
    components = photoPrint.components
) {
    init {
        updateContentOnResize()
    }

    override fun updateContent() = addComponentViews(photoPrint.components)

    override fun setComponentOnDragListener(view: View) {}

    override fun setComponentOnLongClickListener(view: View) {}
}
