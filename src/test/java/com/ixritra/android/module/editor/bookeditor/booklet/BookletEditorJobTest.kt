/*
 * The companion builds booklets out of spreads: slot places a half-width full-bleed photo, and
 * cover pairs a title text with a right-hand slot. storeBooklet stores a project, then rewrites it
 * in ProjectDao with these spreads as both its layouts and its saved pages. The test opens the
 * booklet editor on it, checks the page list and the cover label, and sends a new title through
 * the cover title screen's result. It then adds to cart and waits until the title is stored in the
 * cover's text component. BookEditorRulesTest reuses storeBooklet for its booklet limits.
 */
package com.ixritra.android.module.editor.bookeditor.booklet

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProjectDao
import com.ixritra.android.R
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.TextComponent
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

/** The booklet editor opened by its intent on a booklet that the stand-in server holds. */
@RunWith(RobolectricTestRunner::class)
class BookletEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    companion object {
        /** A full-bleed photo slot on the left (x 0) or right (x 0.5) half of a spread, holding [photo]. */
        fun slot(x: Float, photo: PhonePhoto? = null): Component = ImageComponent(photoId = photo?.id ?: "", photo = photo).apply {
            type = "contentImage"; personalizeId = "FULLBLEED"; this.x = x; y = 0f; width = 0.5f; height = 1f
        }

        /** The cover spread: the title on the front (left) and a photo on the right. */
        fun cover(title: String, photo: PhonePhoto? = null) = Slide().apply {
            // The text sits at x 0.1 with width 0.3, inside the left half. The slot at 0.5 fills
            // the right half.
            components = mutableListOf(TextComponent(text = title).apply { type = "text"; personalizeId = "title"; x = 0.1f; width = 0.3f; height = 0.2f }, slot(0.5f, photo))
        }

        /** Ann's booklet on the server and in the app: the cover and [photos] pages after it, made on the full-bleed layouts. */
        fun storeBooklet(title: String, photos: Int): String {
            signInAnn()
            val id = storeProject("photo_tiles")
            val dao = ProjectDao()
            // The stored project is read back and written again, so the booklet's layouts replace
            // whatever storeProject gave it.
            dao.writeModel(dao.getAllProjects().single { it.id == id }.apply {
                val photo = phonePhoto(2400, 2400)
                // The block layout is one spread of two empty slots, and the cover layout is one
                // cover with an empty title.
                printboxProject.blockThemeJson = LayoutAsset(slides = mutableListOf(Slide().apply { components = mutableListOf(slot(0f), slot(0.5f)) }))
                printboxProject.coverThemeJson = LayoutAsset(slides = mutableListOf(cover("")))
                // The cover holds one photo, so there are photos - 1 inside slots, alternating
                // left and right, paired into spreads. For photos = 4 that is slots at 0, 0.5 and
                // 0, giving spreads [0, 0.5] and [0].
                val block = (1 until photos).map { slot(if (it % 2 == 1) 0f else 0.5f, photo) }.chunked(2)
                // The saved pages are the titled cover followed by those spreads. For photos = 4
                // that makes three slides.
                printboxProject.projectSave!!.slides = (listOf(cover(title, photo)) + block.map { Slide().apply { components = it.toMutableList() } }).toMutableList()
            })
            return id
        }
    }

    @Test
    fun bookletShowsItsPagesTakesItsCoverTitleAndGoesToTheCart() {
        val id = storeBooklet("Holiday", photos = 4)
        val editor = Robolectric.buildActivity(BookletBookEditorActivity::class.java,
            BookletBookEditorActivity.newIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()
        val list = editor.findViewById<RecyclerView>(R.id.bookPageList)
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The three stored slides of a four-photo booklet show as 5 rows in the page list.
        assertEquals(5, list.adapter!!.itemCount)
        fun coverLabel() = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.rowLabel).text.toString()
        assertEquals("Holiday", coverLabel())

        editor.findViewById<Button>(R.id.bookCoverTitleButton).performClick()
        // The title screen is started for a result, and the starting title goes to it under
        // "title".
        val titleScreen = shadowOf(editor).nextStartedActivityForResult
        assertEquals(BookletCoverTitleActivity::class.java.name, titleScreen.intent.component!!.className)
        assertEquals("Holiday", titleScreen.intent.getStringExtra("title"))
        // Handing back "projectTitle" is the contract CoverTitleJobTest checks from the title
        // screen's side.
        shadowOf(editor).receiveResult(titleScreen.intent, Activity.RESULT_OK, Intent().putExtra("projectTitle", "Penang 2027"))
        shadowOf(editor.mainLooper).idle()
        // A second layout is needed so row 0 rebinds and shows the new label.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals("Penang 2027", coverLabel())

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
        // The title ends up in the single TextComponent of the first saved slide.
        until("the title stored") {
            ProjectDao().getAllProjects().single { it.id == id }.printboxProject.projectSave!!.slides.first()
                .components.filterIsInstance<TextComponent>().single().text == "Penang 2027"
        }
    }
}
