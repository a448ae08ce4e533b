/*
 * Drives the design service editor through Robolectric on a stored project whose single slide
 * holds one square photo. The next action is tried twice. The first try comes before any cover is
 * picked: it must stop at a message dialog and leave every cart empty. The second try comes after
 * the slide's row is tapped: it must open MainActivity, add a cart line for this project on
 * ShopServer, and save that slide as the cover in the local store.
 */
package com.ixritra.android.module.editor.bookeditor.designservice

import androidx.recyclerview.widget.RecyclerView
import app.core.shared.ui.MessageDialogFragment
import app.dao.ProjectDao
import com.ixritra.android.R
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The design service editor opened by its intent on a design service project that the stand-in server holds. */
@RunWith(RobolectricTestRunner::class)
class DesignServiceEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun photosShowTheBookWaitsForACoverThenGoesToTheCart() {
        signInAnn()
        val id = storeProject("advanced_designservice", phonePhoto(2400, 2400))
        val editor = Robolectric.buildActivity(DesignServiceEditorActivity::class.java,
            DesignServiceEditorActivity.createIntent(app, id, isNewProject = false)).setup().get()
        val list = editor.findViewById<RecyclerView>(R.id.designServiceSlideList)
        // Robolectric does not lay out a RecyclerView on its own. Measuring it and laying it out
        // in a 1080 by 1920 box creates the view holder for position 0, and both the item count
        // check and the row tap below depend on that holder.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.adapter!!.itemCount)

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_next))
        // Idling the main looper runs the posted work, so the dialog fragment is committed before
        // findFragmentByTag looks for it. Without this, the cast would meet null.
        shadowOf(editor.mainLooper).idle()
        val dialog = editor.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) as MessageDialogFragment
        assertEquals(app.getString(R.string.book_editor_choose_a_cover_photo), dialog.message)
        // flatten joins the lines of every cart, so an empty result means no cart received a line.
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())
        dialog.dismiss()

        // Tapping the row label of the only slide is what marks it as the cover. The second next
        // action depends on this tap.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.rowLabel).performClick()
        shadowOf(editor.mainLooper).idle()
        Thread.sleep(600) // the menu takes a second tap on next only after half a second
        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_next))
        // nextStartedActivity hands back the next intent the editor started, so each check looks
        // at a newly started activity.
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
        // The project is read back through ProjectDao rather than from the editor's memory. This
        // shows the cover attribute was actually written to storage.
        until("the cover stored") {
            ProjectDao().getAllProjects().single { it.id == id }.printboxProject.projectSave!!.slides!!.single().designServicePageAttribute == DesignServicePageAttributes.COVER
        }
    }
}
