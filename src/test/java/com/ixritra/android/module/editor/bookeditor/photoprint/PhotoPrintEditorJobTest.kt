/*
 * Opens the photo prints editor through Robolectric on a stored prints project that holds two
 * prints: one of one copy, and a second of two copies with its own photo. The test checks the
 * action bar title and that both rows are drawn. It then taps the plus on the second print, which
 * raises it from two copies to three. Finally it adds the project to the cart. The stored copies
 * must end as one and three, and the single cart line must count four prints in all.
 */
package com.ixritra.android.module.editor.bookeditor.photoprint

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProjectDao
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem

/** The photo prints editor opened by its intent on a prints project that the stand-in server holds. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PhotoPrintEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun printsShowUnderTheirTitleCopiesAreAddedAndAddToCartFillsTheCart() {
        signInAnn()
        val second = phonePhoto(2400, 2400)
        // The block edits the project model before it is stored, so the editor opens on the
        // changed model.
        val id = storeProject("photo_print", phonePhoto(2400, 2400)) {
            val family = printboxProject.productFamily
            // The selected size is turned into a JsonObject with Gson, so a pagesSettings entry
            // with maxPage 50 can be added. The object is then parsed back into a ProductSize,
            // which becomes the family's only size.
            val size = Gson().toJsonTree(family.selectedProductSize).asJsonObject
            size.add("pagesSettings", JsonParser.parseString("""{"maxPage":50}"""))
            family.productSizes = listOf(Gson().fromJson(size, ProductSize::class.java))
            // projectSave must be present here, and single() requires the template to hold exactly
            // one slide.
            val save = printboxProject.projectSave!!
            // deepCopy keeps the copy's components apart from the first slide's, so changing the
            // copy leaves the first print as it was.
            save.slides = save.slides + save.slides.single().deepCopy().apply { // a second print, of two copies
                // The copied image component gets its own id and the second photo. This keeps the
                // two prints distinct in the list and in storage.
                quantity = 2; imageTypeComponents.single().apply { this.id = "print-2"; photo = second; photoId = second.id }
            }
        }
        // Setting product_family_id on the server's copy of the project lets the cart step treat
        // it as a prints project.
        ShopServer.state.projects[id]!!["product_family_id"] = 1 // the shop holds it as a prints project
        val dao = ProjectDao()
        val editor = Robolectric.buildActivity(PhotoPrintBookEditorActivity::class.java,
            PhotoPrintBookEditorActivity.createIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()
        assertEquals(app.getString(R.string.editor_edit_prints), editor.supportActionBar!!.title)
        val list = editor.findViewById<RecyclerView>(R.id.photoPrintList)
        // Two children and a holder at position 1 mean both prints are bound before any tap.
        until("the prints drawn") { list.childCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        AccountTestKit.draw(editor, "photo-print-editor")

        // Position 1 is the print with two copies, so one tap on plus should show 3.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.photoPrintPlus).performClick()
        until("the copies shown") {
            list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.photoPrintQuantity)?.text.toString() == "3"
        }

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
        // The stored quantities must be in slide order. The first print stays at 1, and the tapped
        // one is at 3.
        until("the copies stored") { dao.getAllProjects().single { it.id == id }.printboxProject.projectSave!!.slides!!.map { it.quantity } == listOf(1, 3) }
        // The cart line's quantity is the sum of the stored copies: 1 + 3 = 4.
        until("the cart line counts the four prints") { ShopServer.state.carts.values.flatten().single()["quantity"] == 4 }
    }
}
