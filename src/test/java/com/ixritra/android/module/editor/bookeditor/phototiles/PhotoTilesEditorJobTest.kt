/*
 * Opens the photo tiles editor through Robolectric on a stored tiles project whose selected size
 * offers a white and a black frame, with white chosen. The test checks that the editor's fragment
 * lists one tile, then taps the second frame colour option. The view model's project must then
 * hold black. After add to cart, MainActivity must open, the server cart must hold a line for the
 * project, and the stored project must keep black as its frame colour.
 */
package com.ixritra.android.module.editor.bookeditor.phototiles

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProjectDao
import app.source.main.ui.module.editor.tiles.PhotoTilesBookEditorFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.FrameColor
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The photo tiles editor opened by its intent on a project of tiles that the stand-in server holds. */
@RunWith(RobolectricTestRunner::class)
class PhotoTilesEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tilesShowTheFrameColourChangesAndAddToCartFillsTheCart() {
        signInAnn()
        val id = storeProject("photo_tiles", phonePhoto(2400, 2400)) {
            // Both frame colours and the chosen value are set on the selected size itself. The
            // editor reads the colour options and the current choice from that size.
            printboxProject.productFamily.selectedProductSize!!.apply {
                frameColors = listOf(FrameColor("white"), FrameColor("black"))
                attributeValues!!["frame_colors"] = "white"
            }
        }
        val dao = ProjectDao()

        val editor = Robolectric.buildActivity(PhotoTilesBookEditorActivity::class.java,
            PhotoTilesBookEditorActivity.createIntent(app, id, isNewProject = false)).setup().get()
        // single() requires exactly one PhotoTilesBookEditorFragment. setup() has already created
        // its view, so requireView does not throw here.
        val page = editor.supportFragmentManager.fragments.filterIsInstance<PhotoTilesBookEditorFragment>().single().requireView()
        assertEquals(1, page.findViewById<RecyclerView>(R.id.photoTilesList).adapter!!.itemCount)

        // Child 1 is expected to be the second colour of the list above, which is black.
        page.findViewById<LinearLayout>(R.id.photoTilesFrameColors).getChildAt(1).performClick()
        shadowOf(editor.mainLooper).idle()
        // This reads the project the view model holds in memory. Nothing has been saved yet at
        // this point.
        val size = editor.bookEditorViewModel.project.printboxProject.productFamily.selectedProductSize!!
        assertEquals("black", size.attributeValues!!["frame_colors"])

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
        // The colour is checked again on the stored copy, which is written as part of the add to
        // cart step.
        until("the project stored") {
            dao.getAllProjects().single { it.id == id }.printboxProject.productFamily.selectedProductSize!!.attributeValues!!["frame_colors"] == "black"
        }
    }
}
