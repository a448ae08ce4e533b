/*
 * Drives the design service slide editor end to end on a stored project whose product family
 * offers a single 3:2 aspect ratio. The test stores a square photo in a project and rewrites that
 * project's product attributes. It then opens the editor on slide 0 and checks the shown photo,
 * the two ratio choices, the sideways turn, a crop returned from the image editor and the stored
 * result after Done. Views and storage settle asynchronously, so every check that depends on them
 * polls with until instead of reading once.
 */
package com.ixritra.android.module.editor.slideeditor

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProjectDao
import com.google.gson.Gson
import com.ixritra.android.R
import com.ixritra.android.data.model.ProductAttribute
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.module.editor.slideeditor.designservice.DesignServiceSlideEditorActivity
import com.ixritra.android.module.editor.slideeditor.designservice.DesignServiceSlideEditorFragment
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.imageeditor.ImageEditorActivity
import com.ixritra.android.page.profile.AccountTestKit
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

/** The design service's slide editor opened by its intent on a stored design service project. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DesignServiceSlideEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theSlideShowsItsRatiosTurnsSidewaysAndDoneStoresIt() {
        signInAnn()
        val photo = phonePhoto(2400, 2400)
        val id = storeProject("advanced_designservice", photo)
        val dao = ProjectDao()
        // The stored project is looked up by id, and single throws unless exactly one matches. It
        // is given one product attribute parsed by Gson whose aspect_ratio lists only 3:2, then
        // written back before the editor opens so the editor reads it.
        dao.writeModel(dao.getAllProjects().single { it.id == id }.apply {
            printboxProject.productFamily.productFamilyAttributes = listOf(Gson().fromJson("""{"id":"1","productType":"book",
                "attributes":{"aspect_ratio":{"id":"aspect_ratio","displayName":"Ratio","values":[{"id":"3:2","displayName":"3:2"}]}}}""",
                ProductAttribute::class.java))
        })

        val editor = Robolectric.buildActivity(DesignServiceSlideEditorActivity::class.java,
            Intent(app, DesignServiceSlideEditorActivity::class.java).putExtra("extra_project_id", id).putExtra("extra_position", 0)).setup().get()
        // Looks the page up afresh on each call. It is null until exactly one editor fragment with
        // a view exists, so the waits below can call it repeatedly.
        fun page() = editor.supportFragmentManager.fragments.filterIsInstance<DesignServiceSlideEditorFragment>().singleOrNull()?.view as ViewGroup?
        until("the slide shown") { (page()?.childCount ?: 0) > 0 }
        assertEquals(photo.id, (page()!!.getChildAt(0) as EditorImageView).imageComponent!!.photo!!.id)

        val ratios = editor.findViewById<RecyclerView>(R.id.slideEditorShuffleRecyclerView)
        until("the ratios drawn") { ratios.isShown && ratios.findViewHolderForAdapterPosition(1) != null }
        until("the photo drawn") { (page()?.getChildAt(0)?.findViewById<android.widget.ImageView>(R.id.editorImageView))?.drawable != null }
        AccountTestKit.draw(editor, "design-service-slide-editor")
        val sideways = ratios.findViewHolderForAdapterPosition(1)!!.itemView as TextView
        // The single 3:2 ratio is offered in both orientations: position 0 keeps 3:2, and position
        // 1, clicked next, is its turned 2:3.
        assertEquals(listOf("3:2", "2:3"), (0..1).map { (ratios.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() })
        sideways.performClick()
        // Turning the ratio changes the current slide's ratio id but leaves its one photo in
        // place.
        assertEquals("2:3", editor.viewModel.getCurrentSlide().productAspectRatioAttribute!!.id)
        assertEquals(photo.id, editor.viewModel.getCurrentSlide().imageTypeComponents.single().photo!!.id)

        // a tap on the photo opens the image editor, whose crop (the square at 600 of the 2400 px photo) reframes it
        until("the slide shown again") { (page()?.childCount ?: 0) > 0 }
        // page() is called again here so the click lands on whichever child the page holds after
        // the ratio change.
        page()!!.getChildAt(0).performClick()
        val started = shadowOf(editor).nextStartedActivityForResult
        assertEquals(ImageEditorActivity::class.java.name to 69, started.intent.component!!.className to started.requestCode)
        // The result carries uCrop's crop extras: a 1200 px square at x offset 600 in the 2400 px
        // wide photo. The stored crop width should therefore come out as 1200 / 2400 = 0.5.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OffsetX", 600)
            .putExtra("com.yalantis.ucrop.ImageWidth", 1200).putExtra("com.yalantis.ucrop.ImageHeight", 1200))

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_done_slide_editor))
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // The stored 2:3 ratio is polled before the crop width, 0.5 within 0.001, is read from the
        // same stored slide.
        until("the ratio stored") {
            dao.getAllProjects().single { it.id == id }.printboxProject.projectSave!!.slides.single().productAspectRatioAttribute?.id == "2:3"
        }
        assertEquals(0.5, dao.getAllProjects().single { it.id == id }.printboxProject.projectSave!!.slides.single().imageTypeComponents.single().imageRect.width, 0.001)
    }
}
