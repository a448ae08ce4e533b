package app.ui.views.editor.widgets.cover

import android.annotation.SuppressLint
import android.content.Context
import app.ui.views.editor.widgets.base.ComponentsLayout
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Spine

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
) : ComponentsLayout(
    context, editorLayoutCallback, componentPlaceholder, shouldShowPlusIconWithPlaceholder, shouldClick && !isPreviewMode, showDelete, { page.components }
) {
    /** Told of the cover title; the presentation layout hands it on to each new back page. */
    interface TitleListener
}
