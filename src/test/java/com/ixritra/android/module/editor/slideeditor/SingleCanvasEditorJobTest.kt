/*
 * Runs the single-canvas slide editor on a stored canvas project through two jobs: choosing
 * another layout from the shuffle and adding to the cart, and dropping a tray photo onto the page.
 * The first job replaces the project's theme slides with two layouts built by layout, so the
 * shuffle offers exactly two. The second job writes a red bitmap into the tray photo's file, so
 * the page's pixels show which photo is drawn. shownSlot waits until the page's photo view is laid
 * out and returns it. The checks read their results from the editor's view model and the server's
 * carts.
 */
package com.ixritra.android.module.editor.slideeditor

import android.content.ClipDescription
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dao.ProjectDao
import com.ixritra.android.R
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.module.editor.slideeditor.singlecanvas.SingleCanvasSlideEditorActivity
import com.ixritra.android.module.editor.slideeditor.singlecanvas.SingleCanvasSlideEditorFragment
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.widgets.editor.EditorImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.DragEventBuilder
import java.io.File

/** The single-canvas slide editor opened by its intent on a stored canvas project of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SingleCanvasEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theSlideShowsTheShuffleChangesItsLayoutAndAddToCartFillsTheCart() {
        signInAnn()
        val photo = phonePhoto(2400, 2400)
        val id = storeProject("single_canvas", photo)
        val dao = ProjectDao()
        // Full covers 0 to 1 on both axes, and inset covers 0.1 to 0.9 (offset 0.1, size 0.8).
        dao.writeModel(dao.getAllProjects().single { it.id == id }.apply {
            // the theme offers two layouts of one photo: full and inset
            printboxProject.themeJson!!.slides = mutableListOf(layout("full", 0f, 1f), layout("inset", 0.1f, 0.8f))
        })

        val editor = Robolectric.buildActivity(SingleCanvasSlideEditorActivity::class.java,
            SingleCanvasSlideEditorActivity.createIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()
        val slot = shownSlot(editor)
        // The pager holds one page, the single canvas, while the shuffle below offers the two
        // theme layouts.
        assertEquals(1, editor.findViewById<ViewPager>(R.id.slideEditorViewPager).adapter!!.count)
        assertEquals(photo.id, slot.imageComponent!!.photo!!.id)
        // the page shows its photo: the photo view fills the page
        val photoView = slot.findViewById<View>(R.id.editorImageView)
        assertTrue(photoView.isShown && photoView.width == (slot.parent as View).width && photoView.height > 0)
        assertEquals(app.getString(R.string.editor_title), editor.supportActionBar!!.title)
        until("the photo loaded") { (photoView as android.widget.ImageView).drawable != null }
        AccountTestKit.draw(editor, "single-canvas-editor")
        assertEquals(2, editor.shuffleAdapter!!.itemCount)

        // A click on the shuffle moves the slide to the second theme layout, inset, and carries
        // the photo over to it.
        editor.findViewById<android.view.View>(R.id.editorShuffleLayout).performClick()
        val slide = editor.viewModel.getCurrentSlide()
        assertEquals("inset", slide.layoutAssetSlideId)
        assertEquals(photo.id, slide.imageTypeComponents.single().photo!!.id)

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        // Adding to the cart opens the main screen. Other started activities may come first, so
        // the next one is polled until it is MainActivity.
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // Across all carts on the server exactly one item must exist, tied to this project, and
        // the stored project must have kept the inset layout.
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
        assertEquals("inset", dao.getAllProjects().single { it.id == id }.printboxProject.projectSave!!.slides.single().layoutAssetSlideId)
    }

    /** A photo of the tray, dropped on the page's photo, takes its place, drawn at once; the page's photo goes to the tray. */
    @Test
    fun aTrayPhotoDroppedOnThePageTakesItsPlace() {
        signInAnn()
        val photo = phonePhoto(2400, 2400)
        val trayPhoto = phonePhoto(2400, 1600)
        // The tray photo's file is overwritten with a red JPEG so the centre-pixel check below can
        // tell it from the page's photo. JPEG is lossy, so that check asks for red above 200
        // rather than exactly 255.
        File(trayPhoto.absolutePath!!).outputStream().use { // red
            Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The change block runs on the project before it is stored and puts the tray photo into
        // the tray.
        val id = storeProject("single_canvas", photo) { photoTray = mutableListOf(trayPhoto) }
        val editor = Robolectric.buildActivity(SingleCanvasSlideEditorActivity::class.java,
            SingleCanvasSlideEditorActivity.createIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()
        val slot = shownSlot(editor)
        val tray = editor.findViewById<RecyclerView>(R.id.slideEditorPhotoCollectionsRecyclerView)
        until("the tray drawn") { tray.childCount == 1 }

        // the tray's photo dragged onto the page's photo and dropped there
        for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP)) slot.dispatchDragEvent(DragEventBuilder.newBuilder()
            .setAction(action).setLocalState(tray.getChildAt(0))
            .setClipDescription(ClipDescription("clipLabelFromTray", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN))).build())
        // The drop is applied straight away. The slide's one component holds the tray photo with a
        // nonzero rect, and the page's former photo is now the tray's only photo.
        val component = editor.viewModel.getCurrentSlide().imageTypeComponents.single()
        assertEquals(trayPhoto.id, component.photo!!.id)
        assertTrue(component.imageRect.width > 0 && component.imageRect.height > 0)
        assertEquals(listOf(photo.id), editor.viewModel.getProject().photoTray.map { it.id })
        // The bitmap is drawn later, so the page's centre pixel is polled until it reads red.
        until("the page draws the dropped photo") {
            val shown = (shownSlot(editor).findViewById<ImageView>(R.id.editorImageView).drawable as? BitmapDrawable)?.bitmap
            shown != null && Color.red(shown.getPixel(shown.width / 2, shown.height / 2)) > 200
        }
        AccountTestKit.draw(editor, "single-canvas-dropped")
    }

    /** The photo view of the page the editor shows, once the page is laid out. */
    private fun shownSlot(editor: SingleCanvasSlideEditorActivity): EditorImageView {
        var page: ViewGroup? = null
        until("the slide shown") {
            page = editor.supportFragmentManager.fragments.filterIsInstance<SingleCanvasSlideEditorFragment>().firstOrNull()?.view as ViewGroup?
            (page?.getChildAt(0)?.width ?: 0) > 0
        }
        return page!!.getChildAt(0) as EditorImageView
    }

    /**
     * Builds a theme slide whose id and layout id are both name. It holds one contentImage
     * component placed as a square, at offset on both axes with side size.
     */
    private fun layout(name: String, offset: Float, size: Float) = Slide().apply {
        id = name; layoutAssetSlideId = name
        components = mutableListOf(ImageComponent().apply { this.id = "$name-photo"; type = "contentImage"; x = offset; y = offset; width = size; height = size })
    }
}
