package pages

import android.content.Context
import app.ui.views.editor.widgets.base.ComponentsLayout
import com.ixritra.android.data.model.Page

/** One page of a simple book, as the layout picker shows it: the page's components, none dragged. */
class PageLayout(
    context: Context,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean,
    val layoutSelector: Boolean,
    shouldClick: Boolean,
    showDelete: Boolean,
    val page: Page
) : ComponentsLayout(context, editorLayoutCallback, componentPlaceholder, shouldShowPlusIconWithPlaceholder, shouldClick, showDelete, { page.components })
