package app.ui.views.editor.widgets.cover

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.ui.views.editor.widgets.base.addComponentViews
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Spine
import editor.layout.BaseSlideLayout2

/** The front half of a cover: the page's components; a preview takes no clicks. */
@SuppressLint("ViewConstructor")
class CoverFrontPageLayout(
    context: Context,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean,
    val isPreviewMode: Boolean,
    shouldClick: Boolean,
    showDelete: Boolean,
    val page: Page,
    val spine: Spine?
) : BaseSlideLayout2(
    context,
    editorLayoutCallback = editorLayoutCallback,
    componentPlaceholder = componentPlaceholder,
    shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder,
    shouldClick = shouldClick && !isPreviewMode,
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
