package app.ui.views.editor.widgets.canvas

import android.annotation.SuppressLint
import android.content.Context
import app.ui.views.editor.widgets.base.addComponentViews
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.data.model.Component
import com.ixritra.android.widgets.editor.base.BaseSlideLayout
import editor.layout.SlideComponentsLayout

/**
 * The one slide of a single canvas: its components, with photos dragged between slots or dropped
 * from the photo tray handed to [slideLayoutCallback]; a preview takes no clicks or drags.
 */
@SuppressLint("ViewConstructor")
class SingleCanvasLayout(
    context: Context,
    components: MutableList<Component>,
    val isPreviewMode: Boolean,
    editorLayoutCallback: SlideComponentsLayout.EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean,
    showDelete: Boolean,
    shouldDrag: Boolean,
    shouldClick: Boolean,
    maxImageLimit: Int,
    slideLayoutCallback: SlideLayoutCallback?
) : BaseSlideLayout(
    // BaseSlideLayout hands its arguments on by position: the placeholder, plus icon, click and
    // delete flags reach the base slide through these four slots.
    context, components, null, 0, false, editorLayoutCallback, componentPlaceholder,
    shouldShowPlusIconWithPlaceholder, shouldDrag && !isPreviewMode, shouldClick && !isPreviewMode, showDelete, 1,
    maxImageLimit, slideLayoutCallback
) {
    init {
        updateContentOnResize()
    }

    override fun updateContent() = addComponentViews(components)
}
