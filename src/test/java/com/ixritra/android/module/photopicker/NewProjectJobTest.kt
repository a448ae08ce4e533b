/*
 * Robolectric tests cover what the photo picker does once photos are chosen, using helpers shared
 * with the editor tests and the ShopServer stub's project store. A picker opened for a product is
 * expected to make exactly one server project, save it locally through ProjectDao and start
 * EditorActivity with EditorParams marking it as new. A picker opened from an editor is expected
 * to finish with RESULT_OK instead and keep the photos under the request's reference key. Clearing
 * the stub's tokens, or resetting ShadowStatFs, should each lead to a CustomDialogFragment and no
 * project.
 */
package com.ixritra.android.module.photopicker

import app.dao.ProjectDao
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.openEditor
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.openPicker
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.pickAndContinue
import org.robolectric.shadows.ShadowStatFs
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorPagesJobTest.Companion.tapDrawn
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.products.CatalogueKit.app
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Photos picked for a product start its project: the server makes it, the app stores it and the editor opens on it. */
@RunWith(RobolectricTestRunner::class)
class NewProjectJobTest {

    @Test
    fun photosForAProductOpenTheEditorOnItsNewProject() {
        val picker = openPickerFor5RPrints()
        // The picker is still open before any photo is picked; the editor that follows is checked
        // from the intent the picker starts.
        assertTrue("the picker stays open", !picker.isFinishing)

        pickAndContinue(picker)

        val editor = started(picker)
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        val params = editor.getSerializableExtra("extra_editor_params") as EditorParams
        // single() also asserts that exactly one project was made.
        val made = ShopServer.state.projects.values.single()
        assertEquals(made["id"], params.projectId)
        assertTrue(params.isNewProject)
        assertEquals(listOf(1, 101, "ann@example.com"), listOf(made["product_family_id"], made["product_id"], made["owner"]))
        // The same id the editor receives must already be readable from the local store.
        assertNotNull("stored for the editor", ProjectDao().readModel(params.projectId))
    }

    @Test
    fun aSessionTheServerNoLongerKnowsShowsItsErrorAndMakesNoProject() {
        val picker = openPickerFor5RPrints()
        // With the stub's tokens cleared, the session the app holds is no longer recognised by the
        // server.
        ShopServer.state.tokens.clear()
        pickAndContinue(picker)
        until("the server's error shown") {
            // == true treats a dialog with a null message as not matching.
            picker.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().any { it.message?.contains("Unauthenticated") == true }
        }
        assertTrue(ShopServer.state.projects.isEmpty() && !picker.isFinishing)
    }

    @Test
    fun photosForTheEditorsProjectGoBackToIt() {
        val editor = openEditor("advanced_designservice")
        tapDrawn(editor, R.id.addPhotosLayoutBookEditor) // the book bar's "Add photos"
        val request = started(editor)
        // The picker is built from the intent the editor started, so it carries the editor's
        // picker data.
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, request).setup().get()
        val photo = pickAndContinue(picker)
        until("the picker closed") { picker.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The reference key is read from the editor's request, which is where the picked photos
        // are expected to be kept.
        val key = (request.getSerializableExtra("extra_photo_picker_data") as PhotoPickerActivityExtraData).selectedPhotosReferenceKey
        assertEquals("kept under the editor's key", listOf(photo), picker.viewModel.selectedPhotosRepository.selectedPhotos[key]?.toList())
        // The editor's own project stays the only one, so picking from an editor creates none.
        assertEquals("no second project", 1, ShopServer.state.projects.size)
    }

    @Test
    fun photosPickedWithTooLittleFreeStorageAreRefusedWithAMessage() {
        val picker = openPickerFor5RPrints()
        ShadowStatFs.reset() // the phone has no free storage left
        // Two photos are picked here, and that should be enough to be refused.
        pickAndContinue(picker, listOf(phonePhoto(), phonePhoto()))
        until("the user is told to free some storage") {
            picker.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().any { it.title == app.getString(R.string.photo_picker_need_more_space) }
        }
        assertTrue(ShopServer.state.projects.isEmpty() && !picker.isFinishing)
    }

    private fun openPickerFor5RPrints() = openPicker("1", "Photo Prints", "5R")

    /** Picks a phone photo (returned), taps the bar's continue button and answers "no thanks" to the crop question. */
    private fun pickAndContinue(picker: PhotoPickerActivity) = pickAndContinue(picker, listOf(phonePhoto())).single()
}
