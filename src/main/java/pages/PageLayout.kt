package pages

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.ui.views.editor.widgets.base.addComponentViews
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.data.model.Page
import editor.layout.BaseSlideLayout2

/** One page of a simple book, as the layout picker shows it: the page's components, none dragged. */
@SuppressLint("ViewConstructor")
class PageLayout(
    context: Context,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean,
    val layoutSelector: Boolean,
    shouldClick: Boolean,
    showDelete: Boolean,
    val page: Page
) : BaseSlideLayout2(
    context,
    editorLayoutCallback = editorLayoutCallback,
    componentPlaceholder = componentPlaceholder,
    shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder,
    shouldClick = shouldClick,
    showDelete = showDelete,
    components = page.components
) {
    init {
        updateContentOnResize()
    }

    override fun updateContent() = addComponentViews(page.components)

    override fun setComponentOnDragListener(view: View) {}

    override fun setComponentOnLongClickListener(view: View) {}
}
