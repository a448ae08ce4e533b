/*
 * Robolectric tests that drive the advanced editor through its drawn views for calendar and book
 * projects, then check view state, the intent the editor started, or the stub server's saved
 * project. Each test builds an editor with EditorJobTest helpers: openPicker feeding
 * editorWithPhotos, or openEditor. Views appear asynchronously, so every tap or read first polls a
 * condition with until or CatalogueKit.waitFor. Tests that check server state wait for the editor
 * to finish before reading it. tapDrawn in the companion is also called from EditorToolsJobTest.
 */
package com.ixritra.android.module.advancededitor

import android.app.Activity
import android.view.View
import com.ixritra.android.R
import android.widget.TextView
import android.graphics.Rect
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FramePresentationBindingImpl
import com.ixritra.android.data.model.PhonePhoto
import org.junit.Assert.assertTrue
import app.ui2.PickerDialogFragment
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.openEditor
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.module.photopicker.PhotoPickerActivityExtraData
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 2: the project's pages: adding photos, the calendar's month. */
@RunWith(RobolectricTestRunner::class)
class EditorPagesJobTest {
    /**
     * Picks a month in the banner's picker, saves on leaving, and checks that the server's project
     * holds it: "March 2027" is stored as "2027-03".
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun calendarMonthPickedIsSavedWithTheProject() {
        // The two photos are 2400x2400 and 2401x2400, since List(2) passes it = 0 and 1.
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("4", "Wall Calendar", "12x12"), List(2) { EditorJobTest.phonePhoto(2400 + it, 2400) })
        tapDrawn(editor, R.id.monthPickerBannerLayout) // the banner naming the month the calendar starts in
        // singleOrNull yields null while zero or several PickerDialogFragments exist, so the wait
        // lasts until exactly one is attached and its dialog exists.
        val picker = CatalogueKit.waitFor("the months offered") { editor.supportFragmentManager.fragments.filterIsInstance<PickerDialogFragment>().singleOrNull()?.dialog }
        var row: View? = CatalogueKit.waitFor("March 2027 drawn") { CatalogueKit.textView(picker.window!!.decorView, "March 2027") }
        // The matched month text need not be clickable itself, so this walks up the parents to the
        // nearest view that has a click listener.
        while (!row!!.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // takeIf keeps a banner that is not shown from satisfying the wait.
        until("the banner reads March 2027") { editor.findViewById<TextView>(R.id.pickerMonthTextView).takeIf { it.isShown }?.text == "March 2027" }
        editor.onBackPressed() // asks before leaving; "yes" saves and exits
        // appDialog is null until the prompt exists; the !! then throws, and runCatching turns
        // that into false so polling goes on.
        until("the exit prompt shown") { runCatching { editor.appDialog!!.dialogOkayButton.isShown }.getOrDefault(false) }
        editor.appDialog!!.dialogOkayButton.performClick()
        until("the editor closed") { editor.isFinishing }
        // single() fails unless the stub server holds exactly one project.
        assertEquals("2027-03", (ShopServer.state.projects.values.single()["attribute_values"] as Map<*, *>)["starting_month"])
    }

    /** January's page on the calendar's overview: its caption drawn below it, and the page, tapped, opens in the slide editor. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aMonthPageTappedOnTheOverviewOpensInTheSlideEditor() {
        val photos = List(2) { EditorJobTest.phonePhoto(2400 + it, 2400) } // the front cover's and January's
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("4", "Wall Calendar", "12x12"), photos)
        val list = editor.findViewById<RecyclerView>(R.id.recyclerView)
        var january: FramePresentationBindingImpl? = null
        // Only rows currently attached to the RecyclerView and bound to a
        // FramePresentationBindingImpl are scanned; the block stores the match in january and ends
        // the wait once one is found.
        until("January's page drawn") { january = (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? FramePresentationBindingImpl }
            .firstOrNull { it.captionView.isShown && it.captionView.text == "January 2027" }; january != null }
        // getGlobalVisibleRect returns false for a view not on screen, so both the caption and its
        // page must be visible before their rectangles are compared.
        val (caption, page) = listOf(january!!.captionView, january!!.slidePresentationLayout).map { v -> Rect().also { assertTrue(v.getGlobalVisibleRect(it)) } }
        assertTrue(caption.top >= page.bottom) // below its page, not on its photo
        // Of all photo views, this taps the single one whose ancestor chain reaches January's
        // slide layout; single() fails on none or several.
        EditorJobTest.photoViews(editor).single { v -> generateSequence(v.parent) { it.parent }.any { it === january!!.slidePresentationLayout } }.performClick()
        var shown: List<Any?> = emptyList()
        // Until the fragment tagged tag_slide_editor_fragment has a view, slideEditor is null, no
        // photo matches, and the wait repeats.
        until("the page's photo in the slide editor") { val slideEditor = editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment")?.view
            // Only shown photo views with a nonzero width inside the slide editor count; each is
            // mapped to the path of the PhonePhoto stored under its R.id.photo tag.
            shown = EditorJobTest.photoViews(editor).filter { v -> v.isShown && v.width > 0 && generateSequence(v.parent) { it.parent }.any { it === slideEditor } }
                .map { (it.getTag(R.id.photo) as PhonePhoto).originalAbsolutePath }; shown.isNotEmpty() }
        // photos[0] fills the front cover, so January's page must show only photos[1].
        assertEquals(listOf(photos[1].originalAbsolutePath), shown)
    }

    /** January's page tapped on itself, not on its photo, opens in the slide editor too (its delete icon is another view). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aMonthPageTappedBesideItsPhotoOpensInTheSlideEditor() {
        val photos = List(2) { EditorJobTest.phonePhoto(2400 + it, 2400) }
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("4", "Wall Calendar", "12x12"), photos)
        val list = editor.findViewById<RecyclerView>(R.id.recyclerView)
        var january: FramePresentationBindingImpl? = null
        until("January's page drawn") { january = (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? FramePresentationBindingImpl }
            .firstOrNull { it.captionView.isShown && it.captionView.text == "January 2027" }; january != null }
        // This taps the page's layout directly rather than a photo view inside it, unlike the
        // previous test.
        january!!.slidePresentationLayout.performClick()
        var shown: List<Any?> = emptyList()
        until("the page's photo in the slide editor") { val slideEditor = editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment")?.view
            shown = EditorJobTest.photoViews(editor).filter { v -> v.isShown && v.width > 0 && generateSequence(v.parent) { it.parent }.any { it === slideEditor } }
                .map { (it.getTag(R.id.photo) as PhonePhoto).originalAbsolutePath }; shown.isNotEmpty() }
        assertEquals(listOf(photos[1].originalAbsolutePath), shown)
    }

    @Test
    fun addPhotosOpensThePickerForTheProject() {
        val editor = openEditor("advanced_designservice")
        tapDrawn(editor, R.id.addPhotosLayoutBookEditor) // the book bar's "Add photos"
        // started returns the intent the editor launched, whose target and extras are checked
        // below.
        val intent = started(editor)
        assertEquals(PhotoPickerActivity::class.java.name, intent.component!!.className)
        // The cast fails the test if the extra is missing or of another type.
        val data = intent.getSerializableExtra("extra_photo_picker_data") as PhotoPickerActivityExtraData
        // The picker must be opened for the project the editor's view model holds.
        assertEquals(editor.editorViewModel.project.id, data.projectId)
    }

    companion object {
        /** The view [id] that [activity] draws, tapped once shown. */
        fun tapDrawn(activity: Activity, id: Int) {
            var v: View? = null
            // The wait ends only when the id resolves in the activity and that view is shown, so
            // the tap never hits a hidden or absent view.
            until("the view drawn") { v = activity.findViewById<View>(id)?.takeIf { it.isShown }; v != null }
            v!!.performClick()
        }
    }
}
