package com.ixritra.android.module.advancededitor

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FramePresentationBindingImpl
import app.databinding.SlideEditorBindingImpl
import app.databinding.SlideItemBinding
import app.slides.SlideEditor
import com.ixritra.android.R
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.updatePositions
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.openEditor
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.placeUploadedPhoto
import com.ixritra.android.page.cart.CommerceTestKit.until
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 1, the other kinds: the editor opens on the overview, whose cells draw the project's pages. */
@RunWith(RobolectricTestRunner::class)
class EditorKindsJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The editor of [kind], opened as the picker's "continue" opens it, with one uploaded photo on its first page. */
    private fun openWithPage(kind: String): EditorActivity {
        val photo = phonePhoto()
        val editor = openEditor(kind, photo)
        placeUploadedPhoto(editor, photo)
        val repository = editor.editorViewModel.editorDataRepository
        repository.slides.updatePositions()
        // The repository announces its pages, as it does once they are loaded
        repository.events.value = SlideEditor.SlideEvent.UpdateAllSlidesSuccess(repository.slides)
        return editor
    }

    /** The binding of the overview's first cell that is bound as [type] and [shows] what is asked. */
    private fun <T : ViewDataBinding> overviewCell(editor: EditorActivity, type: Class<T>, shows: (T) -> Boolean = { true }): T {
        var cell: T? = null
        until("the overview's ${type.simpleName} cell") {
            val list = editor.findViewById<RecyclerView>(R.id.recyclerView)
            cell = list?.let { (0 until it.childCount).map { i -> DataBindingUtil.getBinding<ViewDataBinding>(it.getChildAt(i)) } }
                ?.filterIsInstance(type)?.firstOrNull(shows)
            cell != null
        }
        return cell!!
    }

    @Test
    fun multiSlidePrintsShowTheirPagesOnTheOverview() {
        val editor = openWithPage("advanced_multislides")
        val cell = overviewCell(editor, SlideEditorBindingImpl::class.java)
        assertEquals(editor.editorViewModel.editorDataRepository.slides[0], cell.slide)
        // The page is drawn: its presentation holds the slide's layout
        assertEquals(1, cell.slidePresentation.childCount)
    }

    @Test
    fun calendarShowsItsCoverCaptionedOnTheOverview() {
        val editor = openWithPage("advanced_calendar")
        val cell = overviewCell(editor, FramePresentationBindingImpl::class.java)
        assertEquals(app.getString(R.string.editor_front_cover), cell.captionView.text.toString())
        assertEquals(1, cell.slidePresentationLayout.childCount)
    }

    @Test
    fun designServicePageTogglesCoverAndStarFromItsCell() {
        val editor = openWithPage("advanced_designservice")
        val cell = overviewCell(editor, SlideItemBinding::class.java)
        val page = editor.editorViewModel.editorDataRepository.slides[0]
        cell.checkableLeft.performClick()
        assertEquals(DesignServicePageAttributes.COVER, page.designServicePageAttribute)
        cell.checkableRight.performClick()
        assertEquals(DesignServicePageAttributes.STAR, page.designServicePageAttribute)
        val shown = overviewCell(editor, SlideItemBinding::class.java) { it.checkableRight.isActivated && !it.checkableLeft.isActivated }
        assertEquals(page, shown.slide)
    }
}
