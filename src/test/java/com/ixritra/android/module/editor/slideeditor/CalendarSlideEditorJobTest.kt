/*
 * Opens the calendar slide editors through Robolectric on calendars stored by calendar(n), one
 * slide per print or grid. The helpers work together: open starts an editor on a project id, page
 * pages to a page and waits for its fragment, slot takes the page's first image view, and done
 * confirms with RESULT_OK. Each test then reads the slides back through the shared dao. The tests
 * cover moving photos to and from the tray, deleting a photo, and cropping. They also check how
 * desk calendars map pages to prints, with the last page showing the final two prints.
 */
package com.ixritra.android.module.editor.slideeditor

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.main.databinding.CellSlideCalendarLastPageBinding
import app.core.main.module.editor.slideeditor.calendar.BaseCalendarSlideEditorFragment
import app.core.main.module.editor.slideeditor.calendar.BaseSlideEditorActivity
import app.core.main.module.editor.slideeditor.calendar.CalendarFirstPageSlideEditorFragment
import app.core.main.module.editor.slideeditor.calendar.CalendarSlideEditorFragment
import app.dao.ProjectDao
import androidx.databinding.DataBindingUtil
import com.ixritra.android.R
import com.ixritra.android.data.model.CalendarLabelComponent
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.editor.bookeditor.calendar.CalendarEditorJobTest.Companion.calendar
import com.ixritra.android.module.editor.slideeditor.calendar.CalendarLastPageSlideEditorFragment
import com.ixritra.android.module.editor.slideeditor.calendar.CalendarSlideEditorActivity
import com.ixritra.android.module.editor.slideeditor.calendar.LandscapeDeskCalendarSlideEditorActivity
import com.ixritra.android.module.editor.slideeditor.calendar.WallCalendarSlideEditorActivity
import com.ixritra.android.page.imageeditor.ImageEditorActivity
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.widgets.editor.EditorImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The calendar slide editors opened by their intents on a stored calendar: a page of its prints each. */
@RunWith(RobolectricTestRunner::class)
class CalendarSlideEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One ProjectDao serves every helper and test, for seeding the project and for reading back
     * what the editor stored.
     */
    private val dao = ProjectDao()

    private fun <A : BaseSlideEditorActivity<*>> open(type: Class<A>, id: String): A =
        Robolectric.buildActivity(type, Intent(app, type).putExtra("extra_project_id", id)).setup().get()

    /** The page fragment of [page], once the pager has shown it. */
    private fun page(editor: BaseSlideEditorActivity<*>, page: Int): BaseCalendarSlideEditorFragment {
        // Setting currentItem only asks the pager to change page. The fragment is found afterwards
        // by polling.
        editor.findViewById<ViewPager>(R.id.slideEditorViewPager).currentItem = page
        var shown: BaseCalendarSlideEditorFragment? = null
        until("page $page shown") {
            // A fragment counts as shown once it is resumed and its root has at least one child.
            // firstOrNull takes the first such fragment in the manager's order.
            shown = editor.supportFragmentManager.fragments.filterIsInstance<BaseCalendarSlideEditorFragment>()
                .firstOrNull { it.isResumed && ((it.view as? ViewGroup)?.childCount ?: 0) > 0 }
            shown != null
        }
        return shown!!
    }

    /**
     * The first child of the page root is expected to be its EditorImageView. Any other view makes
     * the cast throw.
     */
    private fun slot(page: BaseCalendarSlideEditorFragment) = (page.requireView() as ViewGroup).getChildAt(0) as EditorImageView

    private fun done(editor: Activity) {
        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_done_slide_editor))
        // The done action must finish the editor with RESULT_OK. This happens synchronously, with
        // no looper idle in between.
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
    }

    private fun storedSlides(id: String) = dao.getAllProjects().single { it.id == id }.printboxProject.projectSave!!.slides

    /**
     * single() requires the slide to hold exactly one image component. The result is null once
     * that component has lost its photo.
     */
    private fun photoOf(slide: Slide) = slide.imageTypeComponents.single().photo

    @Test
    fun wallCalendarShowsAPageAPrintAndItsPhotoGoesToTheTray() {
        val id = calendar(14)
        val editor = open(WallCalendarSlideEditorActivity::class.java, id)
        // A wall calendar shows one page per print, so 14 slides give 14 pages.
        assertEquals(14, editor.findViewById<ViewPager>(R.id.slideEditorViewPager).adapter!!.count)

        val month = page(editor, 3)
        // With no grid slides, page 3 is slide position 3.
        assertEquals(3, editor.viewModel.slidePosition)
        val photo = slot(month).imageComponent!!.photo!!
        editor.onDragPhotoToTray(slot(month).imageComponent!!)
        until("the tray holds the photo") { editor.findViewById<RecyclerView>(R.id.slideEditorPhotoCollectionsRecyclerView).adapter?.itemCount == 1 }

        done(editor)
        // Slide 3 must end without its photo, while slide 2 keeps its own photo. The tray must
        // then hold exactly the removed photo's id.
        until("the month stored without its photo") { photoOf(storedSlides(id)[3]) == null }
        assertEquals(photo.id, photoOf(storedSlides(id)[2])!!.id)
        assertEquals(listOf(photo.id), dao.getAllProjects().single { it.id == id }.photoTray.map { it.id })
    }

    /** The desk calendar: the month grids are no prints; its last page shows the back last page and the back cover. */
    @Test
    fun deskCalendarsLastPageShowsTheFinalTwoPrintsAndDeletesTheCoversPhoto() {
        // Slides 2, 4, … 24 are the twelve month grids, each with a photo and a
        // CalendarLabelComponent.
        val grid = (2..24 step 2).toSet()
        val id = calendar(28) { i, photo -> if (i in grid) mutableListOf(photo, CalendarLabelComponent()) else mutableListOf(photo) }
        val editor = open(CalendarSlideEditorActivity::class.java, id)
        // 28 slides less 12 grids leave 16 prints. With the last page holding prints 14 and 15,
        // that makes 15 pages.
        assertEquals(16, editor.viewModel.getCalendarPrintCount())
        assertEquals(15, editor.findViewById<ViewPager>(R.id.slideEditorViewPager).adapter!!.count)
        assertTrue(page(editor, 0) is CalendarFirstPageSlideEditorFragment)

        val last = page(editor, 14) as CalendarLastPageSlideEditorFragment
        val binding = DataBindingUtil.getBinding<CellSlideCalendarLastPageBinding>(last.requireView())!!
        until("the two prints drawn") { binding.secondaryCalendarPrintPresentationLayout.calendarLayout != null }
        val prints = editor.viewModel.getCalendarEditorRepository().calendarPrints
        assertSame(prints[14], binding.calendarPrintPresentationLayout.calendarLayout!!.calendarPrint)
        assertSame(prints[15], binding.secondaryCalendarPrintPresentationLayout.calendarLayout!!.calendarPrint)

        // Deleting print 15's image component clears the photo of slide 27, the last slide. Slide
        // 26 keeps its photo, and grid slide 24 keeps both components.
        last.onComponentDelete(prints[15].imageTypeComponents.single())
        done(editor)
        until("the back cover stored without its photo") { photoOf(storedSlides(id)[27]) == null }
        assertEquals(2, storedSlides(id)[24].components.size)
        assertTrue(photoOf(storedSlides(id)[26]) != null)
    }

    /** The landscape desk calendar: its first print stands before the slides, so page p is slide p, and a rebuilt print takes its own slide's layout. */
    @Test
    fun landscapeDeskCalendarTakesATrayPhotoOnItsFirstSlide() {
        val grid = (2..24 step 2).toSet() // the months' grids; the theme's slides are the save's, as the book editor copies them
        val id = calendar(28) { i, photo -> if (i in grid) mutableListOf(photo, CalendarLabelComponent()) else mutableListOf(photo) }
        val trayPhoto = phonePhoto(2400, 2400)
        // The tray photo is added, and the theme's slides become deep copies of the save's slides,
        // all in one writeModel.
        dao.writeModel(dao.getAllProjects().single { it.id == id }.apply { photoTray.add(trayPhoto)
            printboxProject.themeJson!!.slides = printboxProject.projectSave!!.slides.map { it.deepCopy() }.toMutableList() })
        val editor = open(LandscapeDeskCalendarSlideEditorActivity::class.java, id)
        // The landscape desk calendar shows one page for each of the 28 slides.
        assertEquals(28, editor.findViewById<ViewPager>(R.id.slideEditorViewPager).adapter!!.count)

        val first = page(editor, 0)
        assertEquals(1, editor.viewModel.slidePosition)
        assertEquals(1, first.slideIndex)
        // The tray photo is dropped onto the first page's slot by its component id. This is what
        // gives slide 0 the tray photo below.
        first.onPhotoDropped(slot(first).imageComponent!!.id!!, trayPhoto)
        // the photo page before January's grid: its photo taken to the tray and chosen back rebuilds its print
        val photoPage = slot(page(editor, 1)).imageComponent!!
        val photo = photoPage.photo!!
        // The photo goes to the tray and is then chosen back. The print is rebuilt with that photo
        // and with its own slide's layout.
        editor.onDragPhotoToTray(photoPage)
        editor.onPhotoChosen(photo)

        done(editor)
        until("the first slide stored with the tray's photo") { photoOf(storedSlides(id)[0])?.id == trayPhoto.id }
        assertEquals(photo.id, photoOf(storedSlides(id)[1])!!.id)
        assertEquals(1, storedSlides(id)[1].components.size)
        assertTrue(photoOf(storedSlides(id)[1])!!.id != trayPhoto.id)
        // Both tray photos were used again, so the tray ends empty.
        assertTrue(dao.getAllProjects().single { it.id == id }.photoTray.isEmpty())
    }

    /** The desk calendar's last page stands for the final print, and the final print maps back to it; the pages before map straight. */
    @Test
    fun deskCalendarsLastPageMapsToTheFinalPrintAndBack() {
        // Six slides with a grid at slide 2 leave five prints. The last page holds prints 3 and 4,
        // so there are 4 pages.
        val id = calendar(6) { i, photo -> if (i == 2) mutableListOf(photo, CalendarLabelComponent()) else mutableListOf(photo) }
        val editor = open(CalendarSlideEditorActivity::class.java, id)
        val pager = editor.findViewById<ViewPager>(R.id.slideEditorViewPager)
        assertEquals(4, pager.adapter!!.count)

        val last = page(editor, 3) as CalendarLastPageSlideEditorFragment
        // The last page stands for print 4, the final one.
        assertEquals(4, editor.viewModel.slidePosition)
        assertSame(last, editor.currentFragment)
        // a change of the prints rebinds the last page with the final two
        val binding = DataBindingUtil.getBinding<CellSlideCalendarLastPageBinding>(last.requireView())!!
        // refreshSlideView rebinds the last page. The binding's print and nextPrint must then be
        // the final two prints.
        editor.refreshSlideView()
        val prints = editor.viewModel.getCalendarEditorRepository().calendarPrints
        assertEquals(listOf(prints[3], prints[4]), listOf(binding.print, binding.nextPrint))

        page(editor, 2)
        assertEquals(2, editor.viewModel.slidePosition)
        assertTrue(editor.currentFragment is CalendarSlideEditorFragment)
        assertEquals(2, editor.currentFragment!!.slideIndex)
    }

    /** The last page's photo, as drawn while the editor is not blocked, takes a finger's tap and opens the image editor. */
    @Test
    fun deskCalendarsLastPageTakesATapOnItsPhoto() {
        val id = calendar(6) { i, photo -> if (i == 2) mutableListOf(photo, CalendarLabelComponent()) else mutableListOf(photo) }
        val editor = open(CalendarSlideEditorActivity::class.java, id)
        val binding = DataBindingUtil.getBinding<CellSlideCalendarLastPageBinding>(page(editor, 3).requireView())!!
        var photo: View? = null
        // The photo view counts as ready once it is laid out and tagged with a component id.
        until("the left print's photo drawn") { photo = binding.calendarPrintPresentationLayout.calendarLayout?.let { l ->
            (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { it.getTag(R.id.componentId) != null && it.isLaidOut } }; photo != null }
        val at = android.os.SystemClock.uptimeMillis()
        // A DOWN and then an UP at the view's centre, 50 ms apart, make up a single tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            photo!!.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, action, photo!!.width / 2f, photo!!.height / 2f, 0))
        until("the image editor started") { shadowOf(editor).peekNextStartedActivityForResult()?.intent?.component?.className == ImageEditorActivity::class.java.name }
    }

    /** A tap on a desk calendar's photo starts its crop, and the crop's result reframes that print's photo: on a month and on the last page's left print. */
    @Test
    fun deskCalendarsTappedPhotoIsCroppedOnItsOwnPrint() {
        val id = calendar(6) { i, photo -> if (i == 2) mutableListOf(photo, CalendarLabelComponent()) else mutableListOf(photo) }
        val editor = open(CalendarSlideEditorActivity::class.java, id)
        fun crop(photoView: View) { // the image editor gives back the square at (600, 0), 1200 wide, of the 2400 px photo
            photoView.performClick()
            val started = shadowOf(editor).nextStartedActivityForResult
            // The crop must start ImageEditorActivity with request code 69.
            assertEquals(ImageEditorActivity::class.java.name to 69, started.intent.component!!.className to started.requestCode)
            shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OffsetX", 600)
                .putExtra("com.yalantis.ucrop.ImageWidth", 1200).putExtra("com.yalantis.ucrop.ImageHeight", 1200))
        }
        // This crops the photo on page 1, which is print 1.
        crop(slot(page(editor, 1)))
        page(editor, 3)
        // On the last page the left print is print 3.
        val left = editor.viewModel.getCalendarPrintAt(3).imageTypeComponents.single().id
        // Searches the view tree depth first for the view tagged with print 3's component id.
        fun View.withComponent(): View? = if (getTag(R.id.componentId) == left) this
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withComponent() } }
        var photo: View? = null // the last page's left print, as drawn once the page has settled
        until("the left print's photo drawn") { photo = editor.findViewById<View>(R.id.slideEditorViewPager).withComponent(); photo?.isAttachedToWindow == true }
        crop(photo!!)

        done(editor) // prints 0..4 are slides 0, 1, 3, 4, 5
        // The crop's width is 1200 / 2400 = 0.5 of the photo, and its offset is 600 / 2400 = 0.25.
        // Print 3 is slide 4, so that slide is polled until its crop is stored.
        until("the crops stored") { storedSlides(id)[4].imageTypeComponents.single().imageRect.width == 0.5 }
        val rects = storedSlides(id).map { slide -> slide.imageTypeComponents.single().imageRect.let { it.x to it.width } }
        // Only slides 1 and 4 were cropped. Every other slide, including grid slide 2, keeps a
        // full width of 1.0.
        assertEquals(listOf(1.0, 0.5, 1.0, 1.0, 0.5, 1.0), rects.map { it.second })
        assertEquals(0.25f, rects[1].first)
        assertTrue(photoOf(storedSlides(id)[4])!!.photoCrop != null)
    }
}
