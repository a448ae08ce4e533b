package app.ui.views.editor.widgets.cover

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.ui.views.editor.widgets.base.addComponentViews
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Spine
import editor.layout.BaseSlideLayout2

/**
 * The back half of a cover: the page's components; a preview takes no clicks. The title settings
 * are kept for the cover's title step.
 */
@SuppressLint("ViewConstructor")
class CoverBackPageLayout(
    context: Context,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean,
    val isPreviewMode: Boolean,
    shouldClick: Boolean,
    showDelete: Boolean,
    val page: Page,
    val spine: Spine?,
    val maxTitleCharacterLength: Int,
    val titleListener: TitleListener?,
    val frontCoverImageAttached: Boolean
) : BaseSlideLayout2(
    context,
    editorLayoutCallback = editorLayoutCallback,
    componentPlaceholder = componentPlaceholder,
    shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder,
    shouldClick = shouldClick && !isPreviewMode,
    showDelete = showDelete,
    components = page.components
) {
    /** Told of the cover title; the presentation layout hands it on to each new back page. */
    interface TitleListener

    init {
        updateContentOnResize()
    }

    override fun updateContent() = addComponentViews(page.components)

    override fun setComponentOnDragListener(view: View) {}

    override fun setComponentOnLongClickListener(view: View) {}
}
