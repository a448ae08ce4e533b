/*
 * Checks the rules the slide editors enforce around their actions, all on a single-canvas editor
 * opened by openEditor on a stored project that a change block can alter first. The jobs cover the
 * empty-slide question before the cart, naming an untitled project before the cart, a blocked
 * editor ignoring clicks and an out-of-range slide position. Results are read from the view model,
 * the dialog fragment, the started activities and the server's carts through cart.
 */
package com.ixritra.android.module.editor.slideeditor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.dao.ProjectDao
import com.ixritra.android.R
import com.ixritra.android.data.model.Project
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.module.editor.ProjectNameActivity
import com.ixritra.android.module.editor.slideeditor.singlecanvas.SingleCanvasSlideEditorActivity
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.shared.SlideHelper
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The rules the slide editors' jobs rest on: the checks before the cart, naming a new project, a blocked editor, slide lookups. */
@RunWith(RobolectricTestRunner::class)
class SlideEditorRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Signs in, stores a one-photo canvas project with change applied, opens the editor on it and
     * waits until the slide helper has slides, so callers can act at once.
     */
    private fun openEditor(change: Project.() -> Unit = {}): SingleCanvasSlideEditorActivity {
        signInAnn()
        val id = storeProject("single_canvas", phonePhoto(2400, 2400), change = change)
        val editor = Robolectric.buildActivity(SingleCanvasSlideEditorActivity::class.java,
            SingleCanvasSlideEditorActivity.createIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()
        until("the slide shown") { editor.viewModel.slideHelper.slides.isNotEmpty() }
        return editor
    }

    private fun cart() = ShopServer.state.carts.values.flatten()

    @Test
    fun anEmptySlideAsksFirstAndAllGoodGoesOnToTheCart() {
        // The slide's one image component is stripped of its photo, which makes the slide count as
        // empty.
        val editor = openEditor { printboxProject.projectSave!!.slides.single().imageTypeComponents.single().apply { photo = null; photoId = "" } }
        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        // The dialog is a fragment, so the main looper is idled to let it be added before it is
        // looked up by its tag.
        shadowOf(editor.mainLooper).idle()
        val dialog = editor.supportFragmentManager.findFragmentByTag(SlideEditorDialogFragment.TAG) as SlideEditorDialogFragment
        assertEquals(app.getString(R.string.editor_did_you_miss_something), dialog.title)
        assertTrue(cart().isEmpty())

        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals(editor.viewModel.projectId, cart().single()["project_uuid"])
    }

    @Test
    fun aNewProjectIsNamedBeforeTheCartAndACancelledNameAddsNothing() {
        // Giving the project the untitled string as its name makes add to cart ask for a name
        // first.
        val editor = openEditor { printboxProject.name = app.getString(R.string.general_untitled) }
        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        val naming = shadowOf(editor).nextStartedActivityForResult
        assertEquals(ProjectNameActivity::class.java.name, naming.intent.component!!.className)

        // A cancelled name leaves nothing to save and the editor unblocked, and nothing reaches
        // the cart, as the single cart item later shows.
        shadowOf(editor).receiveResult(naming.intent, Activity.RESULT_CANCELED, null)
        assertFalse(editor.viewModel.isSaveRequired)
        assertFalse(editor.slideEditorViewBlocker.isClickable)

        Thread.sleep(600) // the menu takes a second tap only after half a second
        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        val again = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(again.intent, Activity.RESULT_OK, Intent().putExtra("extraProjectNameReturned", "Our trip"))
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals(editor.viewModel.projectId, cart().single()["project_uuid"])
        assertEquals("Our trip", ProjectDao().getAllProjects().single { it.id == editor.viewModel.projectId }.printboxProject.name)
    }

    @Test
    fun aBlockedEditorDropsClicksAndAMissingSlideIsReportedNotThrown() {
        val editor = openEditor {
            // The theme gets a second slide, a deep copy of the first with layout id second, so
            // the shuffle has a layout to move to.
            val single = printboxProject.themeJson!!.slides.single()
            printboxProject.themeJson!!.slides = mutableListOf(single, single.deepCopy().apply { layoutAssetSlideId = "second" })
        }
        editor.blockView()
        editor.findViewById<View>(R.id.editorShuffleLayout).performClick()
        // While the editor is blocked, the click is dropped and the slide keeps the null layout id
        // it opened with.
        assertNull(editor.viewModel.getCurrentSlide().layoutAssetSlideId)

        editor.unblockView()
        editor.findViewById<View>(R.id.editorShuffleLayout).performClick()
        assertEquals("second", editor.viewModel.getCurrentSlide().layoutAssetSlideId)

        // Position 5 is past the single slide. getCurrentSlide then returns a slide without
        // components instead of throwing, and the helper's state reports the empty slide.
        editor.viewModel.slidePosition = 5
        assertTrue(editor.viewModel.getCurrentSlide().components.isEmpty())
        until("the empty slide reported") {
            editor.viewModel.slideHelper.transactionStateLiveData.value == SlideHelper.SlideTransactionState.ERROR_SLIDE_IS_EMPTY
        }
    }
}
