package app.kit.editor.utils

import androidx.lifecycle.AndroidViewModel
import app.kit.ext.viewmodel.getStringResource
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.convertConfigToFitXY
import app.kit.ui.extensions.toSpinePageCount
import app.support.setMaxLength as setFieldMaxLength

/** Helpers that the editors of module/editor share. */
object EditorUtils {

    /** Limits [editText] to [maxLength] characters (replacing its filters). */
    fun setMaxLength(editText: TextInputEditText, maxLength: Int) = editText.setFieldMaxLength(maxLength)

    /** The month (or the label) of a calendar caption. */
    fun Pair<String, String>.formatPairStart() = first

    /** The year of a calendar caption, empty for a label. */
    fun Pair<String, String>.formatPairEnd() = second

    fun firstOf(caption: Pair<String, String>) = caption.formatPairStart()
    fun secondOf(caption: Pair<String, String>) = caption.formatPairEnd()

    fun getStringRes(viewModel: AndroidViewModel, id: Int) = viewModel.getStringResource(id)

    /** Copies of [components], so that a slide saved from a print no longer shares them with it. */
    fun copyComponents(components: List<Component>): MutableList<Component> = components.mapTo(ArrayList()) { it.deepCopy() }

    /** The spine size of a book of [pageCount] pages: one sheet for every two pages. */
    fun getSpineSize(pageCount: Int) = pageCount.toSpinePageCount()

    /** Fits the photos of the inside pages to their frames (the covers are fitted with their spine as they are built). */
    fun applyFitXYToPages(pages: List<Page>, project: Project, pageCount: Int) {
        pages.drop(2).forEach { it.convertConfigToFitXY(project) }
    }

    /** Whether a book of [count] photos gets the fixed page: an even count does. */
    fun isEvenPageCount(count: Int) = count % 2 == 0
}
