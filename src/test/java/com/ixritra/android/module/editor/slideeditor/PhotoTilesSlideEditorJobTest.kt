/*
 * Exercises the photo tiles slide editor on stored tiles projects through two jobs: moving a
 * tile's photo to the tray, and turning and cropping it in the image editor. Both jobs open the
 * editor through openTile, which waits for the single tile fragment's first child and returns the
 * activity together with that photo view. Each job ends with Done and reads the stored project
 * straight back with no wait, so Done's write must already be visible when the handler returns.
 */
package com.ixritra.android.module.editor.slideeditor

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProjectDao
import app.main.core.module.editor.bookeditor.phototiles.PhotoTilesSlideFragment
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.module.editor.bookeditor.phototiles.PhotoTilesSlideEditorActivity
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.imageeditor.ImageEditorActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.widgets.editor.EditorImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The photo tiles' slide editor opened by its intent on a stored tiles project of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PhotoTilesSlideEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theTileShowsItsPhotoGoesToTheTrayAndDoneStoresTheTiles() {
        signInAnn()
        val photo = phonePhoto(2400, 2400)
        val id = storeProject("photo_tiles", photo)

        val (editor, slot) = openTile(id)
        assertEquals(photo.id, slot.imageComponent!!.photo!!.id)

        // the tile's photo dragged onto the tray
        editor.onDragPhotoToTray(slot.imageComponent!!)
        val tray = editor.findViewById<RecyclerView>(R.id.slideEditorPhotoCollectionsRecyclerView)
        // The tray's adapter fills after the drag, so its count is polled until it holds exactly
        // this one photo.
        until("the tray holds the photo") { tray.adapter?.itemCount == 1 }
        assertTrue(tray.isShown)

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_done_slide_editor))
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val stored = ProjectDao().getAllProjects().single { it.id == id }
        // After Done, the stored tile keeps its image component but without a photo, and the photo
        // sits in the project's tray instead.
        assertNull(stored.printboxProject.projectSave!!.slides.single().imageTypeComponents.single().photo)
        assertEquals(listOf(photo.id), stored.photoTray.map { it.id })
    }

    @Test
    fun aTileTurnedAndCroppedInTheImageEditorKeepsItsCrop() {
        signInAnn()
        // A 400 by 200 photo turned a quarter becomes 200 by 400. The square tile cut from it is
        // 200 by 200 with (400 - 200) / 2 = 100 px above it, which the stored rect below gives as
        // y 0.25, width 1.0 and height 0.5.
        val id = storeProject("photo_tiles", phonePhoto(400, 200))
        val (editor, slot) = openTile(id)
        slot.performClick() // the tile tapped opens the image editor on its photo
        val started = shadowOf(editor).nextStartedActivityForResult
        // The image editor is built from the intent that the tile's click started, so it opens on
        // the same photo and request.
        val imageEditor = Robolectric.buildActivity(ImageEditorActivity::class.java, started.intent).setup().get()
        AccountTestKit.tap(imageEditor, app.getString(R.string.image_editor_rotate).uppercase()) // a quarter turn (drawn in capitals)
        shadowOf(imageEditor).clickMenuItem(R.id.menu_crop) // the tile's square cut out of the turned photo
        until("the image editor closed") { imageEditor.isFinishing }
        // Its result code and intent are handed back to the slide editor under the original
        // intent.
        shadowOf(editor).receiveResult(started.intent, shadowOf(imageEditor).resultCode, shadowOf(imageEditor).resultIntent)

        shadowOf(editor).clickMenuItem(R.id.action_done_slide_editor)
        val kept = ProjectDao().getAllProjects().single { it.id == id }.printboxProject.projectSave!!.slides.single().imageTypeComponents.single()
        // The single rotate tap is stored as imageRotated 1.
        assertEquals(1, kept.imageRotated)
        assertEquals(listOf(0.0, 0.25, 1.0, 0.5), kept.imageRect.run { listOf(x, y, width, height) }.map { it.toDouble() })
    }

    /** The tiles' slide editor opened by its intent on the stored project [id], and the photo view of its tile. */
    private fun openTile(id: String): Pair<PhotoTilesSlideEditorActivity, EditorImageView> {
        val editor = Robolectric.buildActivity(PhotoTilesSlideEditorActivity::class.java,
            Intent(app, PhotoTilesSlideEditorActivity::class.java).putExtra("extra_project_id", id)).setup().get()
        // slot is a var because until's block only yields the wait's condition. The lambda stores
        // the found view so it can be returned, and it is non-null once the wait ends.
        var slot: EditorImageView? = null
        until("the tile shown") {
            slot = (editor.supportFragmentManager.fragments.filterIsInstance<PhotoTilesSlideFragment>().singleOrNull()?.view as ViewGroup?)?.getChildAt(0) as EditorImageView?
            slot != null
        }
        return editor to slot!!
    }
}
