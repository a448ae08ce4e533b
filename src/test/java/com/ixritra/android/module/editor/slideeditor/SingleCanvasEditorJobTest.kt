package com.ixritra.android.module.editor.slideeditor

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
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.widgets.editor.EditorImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The single-canvas slide editor opened by its intent on a stored canvas project of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SingleCanvasEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theSlideShowsTheShuffleChangesItsLayoutAndAddToCartFillsTheCart() {
        signInAnn()
        val photo = phonePhoto(2400, 2400)
        val id = storeProject("single_canvas", photo)
        val dao = ProjectDao()
        dao.writeModel(dao.getAllProjects().single { it.id == id }.apply {
            // the theme offers two layouts of one photo: full and inset
            printboxProject.themeJson!!.slides = mutableListOf(layout("full", 0f, 1f), layout("inset", 0.1f, 0.8f))
        })

        val editor = Robolectric.buildActivity(SingleCanvasSlideEditorActivity::class.java,
            SingleCanvasSlideEditorActivity.createIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()
        until("the slide shown") { editor.supportFragmentManager.fragments.any { it is SingleCanvasSlideEditorFragment && it.view != null } }
        assertEquals(1, editor.findViewById<ViewPager>(R.id.slideEditorViewPager).adapter!!.count)
        val page = editor.supportFragmentManager.fragments.filterIsInstance<SingleCanvasSlideEditorFragment>().single().requireView()
        assertEquals(photo.id, (page as android.view.ViewGroup).getChildAt(0).let { (it as EditorImageView).imageComponent!!.photo!!.id })
        assertEquals(2, editor.shuffleAdapter!!.itemCount)

        editor.findViewById<android.view.View>(R.id.editorShuffleLayout).performClick()
        val slide = editor.viewModel.getCurrentSlide()
        assertEquals("inset", slide.layoutAssetSlideId)
        assertEquals(photo.id, slide.imageTypeComponents.single().photo!!.id)

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
        assertEquals("inset", dao.getAllProjects().single { it.id == id }.printboxProject.projectSave!!.slides.single().layoutAssetSlideId)
    }

    private fun layout(name: String, offset: Float, size: Float) = Slide().apply {
        id = name; layoutAssetSlideId = name
        components = mutableListOf(ImageComponent().apply { this.id = "$name-photo"; type = "contentImage"; x = offset; y = offset; width = size; height = size })
    }
}
