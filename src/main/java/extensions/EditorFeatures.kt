package extensions

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import app.editor.state.EditorFeature
import app.editor.state.EditorFeature.EditorRepositoryType
import com.ixritra.android.R
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.autoCrop
import com.ixritra.android.data.model.autoCropResizeComponent
import com.ixritra.android.data.model.componentTapMode
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.frame
import com.ixritra.android.module.advancededitor.editorconfig.ComponentTapMode

/** A plural string for [count], formatted with the count, read through the view model's application. */
fun AndroidViewModel.getQuantityString(@PluralsRes resId: Int, count: Int): String =
    context.resources.getQuantityString(resId, count, count)

/**
 * The editor's options for the project's editor type: which editors it shows, and which slide
 * repository edits its slides.
 */
fun editorFeatureOf(project: Project): EditorFeature {
    val type = project.editorType
    val book = type == EditorType.AdvanceEditor.Book
    val simpleBook = type == EditorType.AdvanceEditor.SimpleBook
    val calendar = type == EditorType.AdvanceEditor.Calendar
    val singleSlide = type == EditorType.AdvanceEditor.SingleSlide
    val repositoryType = when {
        book -> EditorRepositoryType.BookRepository
        simpleBook -> EditorRepositoryType.SlideRepository
        calendar -> EditorRepositoryType.TemplateRepository
        singleSlide -> EditorRepositoryType.PresetRepository
        type is EditorType.AdvanceEditor.MultiSlides || type == EditorType.AdvanceEditor.DesignService ->
            EditorRepositoryType.DefaultRepository
        else -> EditorRepositoryType.NoRepository
    }
    val tapMode = project.componentTapMode
    return EditorFeature(
        showOnlyBookEditor = type is EditorType.AdvanceEditor.MultiSlides || type == EditorType.AdvanceEditor.DesignService,
        showOnlySlideEditor = singleSlide,
        showBookAndSlideEditor = book || simpleBook || calendar,
        editorRepositoryType = repositoryType,
        componentTapMode = tapMode,
        autoCrop = project.autoCrop,
        autoCropResizeComponent = project.autoCropResizeComponent,
        hasFrame = project.frame != null,
        editMode = tapMode == ComponentTapMode.FULL,
        hideBannerWhileSlideEditing = book || simpleBook || calendar
    )
}

/** The string resource that the editor config names for the overview title, else "Edit book". */
@StringRes
fun titleResOf(title: String): Int = stringResOf(title) ?: R.string.editor_edit_book

/** The string resource that the editor config names for the slide editor title, else "Edit". */
@StringRes
fun detailTitleResOf(title: String): Int = stringResOf(title) ?: R.string.editor_title

private fun stringResOf(name: String): Int? =
    if (name.isBlank()) null
    else runCatching { R.string::class.java.getField(name).getInt(null) }.getOrNull()
