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

        val editor = Robolectric.buildActivity(PhotoTilesSlideEditorActivity::class.java,
            Intent(app, PhotoTilesSlideEditorActivity::class.java).putExtra("extra_project_id", id)).setup().get()
        until("the tile shown") { editor.supportFragmentManager.fragments.any { it is PhotoTilesSlideFragment && it.view != null } }
        val page = editor.supportFragmentManager.fragments.filterIsInstance<PhotoTilesSlideFragment>().single().requireView() as ViewGroup
        val slot = page.getChildAt(0) as EditorImageView
        assertEquals(photo.id, slot.imageComponent!!.photo!!.id)

        // the tile's photo dragged onto the tray
        editor.onDragPhotoToTray(slot.imageComponent!!)
        until("the tray holds the photo") { editor.findViewById<RecyclerView>(R.id.slideEditorPhotoCollectionsRecyclerView).adapter?.itemCount == 1 }

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_done_slide_editor))
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val stored = ProjectDao().getAllProjects().single { it.id == id }
        assertNull(stored.printboxProject.projectSave!!.slides.single().imageTypeComponents.single().photo)
        assertEquals(listOf(photo.id), stored.photoTray.map { it.id })
    }
}
