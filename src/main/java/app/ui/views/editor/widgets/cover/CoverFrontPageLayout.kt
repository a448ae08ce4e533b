package app.ui.views.editor.widgets.cover

import android.annotation.SuppressLint
import android.content.Context
import app.ui.views.editor.widgets.base.ComponentsLayout
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Spine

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
) : ComponentsLayout(
    context, editorLayoutCallback, componentPlaceholder, shouldShowPlusIconWithPlaceholder, shouldClick && !isPreviewMode, showDelete, { page.components }
)
