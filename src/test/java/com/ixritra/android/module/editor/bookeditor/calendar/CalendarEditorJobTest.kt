/*
 * The companion's calendar builds a calendar project. When withMonths is set, it adds three
 * starting months to family 3's attributes in the ShopServer state, stores the first one on the
 * project, and fills slideCount slides from the slide lambda. The tests open the wall, desk and
 * landscape desk editors on such projects and read the page captions from the editor repository.
 * They then tap a starting month and check how the captions shift. They add to cart and wait until
 * the cart on the server holds the project and the chosen month is stored locally.
 * newCalendarOfOnePhoto instead fakes a new project with one picked photo.
 */
package com.ixritra.android.module.editor.bookeditor.calendar

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProjectDao
import com.ixritra.android.R
import com.ixritra.android.data.model.CalendarLabelComponent
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo
import app.di.ServiceLocator
import app.di2.SelectedPhotosComponent
import com.ixritra.android.module.advancededitor.EditorJobTest
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The calendar book editors opened by their intents on a calendar that the stand-in server holds. */
@RunWith(RobolectricTestRunner::class)
class CalendarEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao = ProjectDao()

    companion object {
        /** Ann's calendar of [slideCount] slides, each a photo slot and a month label (or as [slide] makes them), starting in January 2027; the server's canvas family sells it from three months. */
        fun calendar(slideCount: Int, withMonths: Boolean = true, slide: (Int, ImageComponent) -> MutableList<Component> = { _, photo -> mutableListOf(photo, CalendarLabelComponent()) }): String {
            signInAnn()
            val photo = phonePhoto(2400, 2400)
            val id = storeProject("advanced_calendar")
            // This appends to the family's attributes list each time it is called. Each value has
            // an id and a displayName, and the displayName is what the editor later shows and
            // taps.
            if (withMonths) ShopServer.state.families.getValue(3)["attributes"] = (ShopServer.state.families.getValue(3)["attributes"] as List<*>) +
                json("id" to "starting_month", "displayName" to "Starting month", "additionalFields" to emptyList<Any>(),
                    "values" to listOf("2027-01" to "January 2027", "2027-02" to "February 2027", "2027-03" to "March 2027")
                        .map { (id, name) -> json("id" to id, "displayName" to name, "additionalFields" to emptyList<Any>()) })
            val dao = ProjectDao()
            dao.writeModel(dao.getAllProjects().single { it.id == id }.apply {
                // The project starts on the first value's id, so captions begin at that month
                // until another is tapped.
                printboxProject.productFamily.selectedProductSize!!.attributeValues!!["starting_month"] = "2027-01"
                printboxProject.projectSave!!.slides = MutableList(slideCount) { i ->
                    Slide().apply {
                        this.id = "slide-$i"
                        // Every slide gets its own full-size ImageComponent, all holding the same
                        // photo.
                        components = slide(i, ImageComponent(photoId = photo.id, photo = photo).apply { type = "contentImage"; width = 1f; height = 1f })
                    }
                }
            })
            return id
        }
    }

    /** A wall calendar made from two photos picked on its product page: its front cover and first month hold them, and its banner names the month it starts in. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun wallCalendarOfPhotosPickedOnItsProductPagePlacesEachAndShowsItsMonth() {
        // Giving the two photos different widths makes them distinct, so the order check below can
        // tell them apart.
        val photos = List(2) { phonePhoto(2400 + it, 2400) }
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("4", "Wall Calendar", "12x12"), photos)
        // Each page's photo view carries its PhonePhoto as a tag, and the paths must match the
        // picked photos in order.
        until("each photo drawn on its page") { EditorJobTest.photoViews(editor).map { (it.getTag(R.id.photo) as PhonePhoto).originalAbsolutePath } == photos.map { it.originalAbsolutePath } }
        // takeIf returns null until the banner is shown, so a hidden banner never matches.
        until("the month banner drawn") { editor.findViewById<TextView>(R.id.pickerMonthTextView).takeIf { it.isShown }?.text == "January 2027" }
    }

    /** Ann's new calendar of [slideCount] slides (its cover with two photo slots, each other slide a slot and a month label), for which one photo was picked: the photo. */
    private fun newCalendarOfOnePhoto(slideCount: Int): Pair<String, Photo> {
        val id = calendar(slideCount)
        val photo = phonePhoto(2400, 2400)
        fun slot() = ImageComponent().apply { type = "contentImage"; width = 0.5f; height = 1f }
        dao.writeModel(dao.getAllProjects().single { it.id == id }.apply {
            // Only the theme changes here: the cover theme has two half-width slots, and every
            // other theme slide has a slot and a label.
            printboxProject.themeJson!!.slides = MutableList(slideCount) { i -> Slide().apply {
                this.id = "theme-$i"; components = if (i == 0) mutableListOf(slot(), slot()) else mutableListOf(slot(), CalendarLabelComponent())
            } }
        })
        // the picker keeps the photos picked for a new project under its id
        (ServiceLocator.provideSessionComponent(app) as SelectedPhotosComponent).selectedPhotosRepositoryProvider.get().selectedPhotos[id] = java.util.Vector(listOf<Photo>(photo))
        return id to photo
    }

    /** A new wall calendar of fewer photos than its cover's slots: the cover's first slot holds the photo, its second stays empty, and every page is listed. */
    @Test
    fun newWallCalendarOfFewerPhotosThanItsCoverSlotsPlacesThemAndListsItsPages() {
        // Fourteen slides make the wall calendar's full page list.
        val (id, photo) = newCalendarOfOnePhoto(14)
        val editor = Robolectric.buildActivity(WallCalendarBookEditorActivity::class.java,
            WallCalendarBookEditorActivity.createIntent(app, id, isNewProject = true)).setup().get()
        assertEquals(14, editor.findViewById<RecyclerView>(R.id.calendarPrintList).adapter!!.itemCount)
        // The single photo fills the cover's first slot, and the second slot stays empty (null).
        assertEquals(listOf(photo.id, null), editor.viewModel.calendarEditorRepository.calendarPrints[0].imageTypeComponents.map { it.photo?.id })
        assertEquals(listOf("Cover", "January 2027"), captions(editor.viewModel).take(2))
    }

    /** The same for a new landscape desk calendar. */
    @Test
    fun newLandscapeDeskCalendarOfFewerPhotosThanItsCoverSlotsPlacesThemAndListsItsPages() {
        // The landscape desk calendar takes 28 slides, and all 28 are listed.
        val (id, photo) = newCalendarOfOnePhoto(28)
        val editor = Robolectric.buildActivity(LandscapeDeskCalendarBookEditorActivity::class.java,
            LandscapeDeskCalendarBookEditorActivity.createIntent(app, id, isNewProject = true)).setup().get()
        assertEquals(28, editor.findViewById<RecyclerView>(R.id.calendarPrintList).adapter!!.itemCount)
        assertEquals(listOf(photo.id, null), editor.viewModel.calendarEditorRepository.calendarPrints[0].imageTypeComponents.map { it.photo?.id })
        assertEquals(listOf("Front cover", "Photo", "January 2027"), captions(editor.viewModel).take(3))
    }

    /**
     * Captions are trimmed so that padding around the text does not affect the comparisons.
     */
    private fun captions(editor: BaseCalendarBookEditorViewModel) = editor.calendarEditorRepository.calendarPrints.map { it.captionText.trim() }

    @Test
    fun wallCalendarShowsItsMonthsStartsInMarchAndGoesToTheCart() {
        val id = calendar(14)
        val editor = Robolectric.buildActivity(WallCalendarBookEditorActivity::class.java,
            WallCalendarBookEditorActivity.createIntent(app, id, isNewProject = false)).setup().get()
        val list = editor.findViewById<RecyclerView>(R.id.calendarPrintList)
        assertEquals(14, list.adapter!!.itemCount)
        assertEquals(listOf("Cover", "January 2027", "February 2027"), captions(editor.viewModel).take(3))

        // The months arrive after the editor opens, so the test waits for the third one before
        // tapping it.
        until("the starting months shown") { textView(editor.window.decorView, "March 2027") != null }
        CatalogueKit.tap(editor, "March 2027")
        // After the tap, the captions at indices 1 and 2 start from the tapped month.
        assertEquals(listOf("March 2027", "April 2027"), captions(editor.viewModel).subList(1, 3))
        // Index 12 lies eleven months after index 1, so it falls in the following year.
        assertEquals("February 2028", captions(editor.viewModel)[12])

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        until("the cart filled") { ShopServer.state.carts.values.flatten().isNotEmpty() }
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // The tapped value's id replaces the stored starting_month once the project is saved.
        until("the starting month stored") {
            dao.getAllProjects().single { it.id == id }.printboxProject.productFamily.selectedProductSize!!.attributeValues!!["starting_month"] == "2027-03"
        }
    }

    /** The desk calendar: the month slides (one photo each) lie between their grids (a photo and a label); only the one-photo slides are its prints. */
    @Test
    fun deskCalendarShowsItsPhotoPagesStartsInFebruaryAndGoesToTheCart() {
        // The grid holds the 12 even indices from 2 to 24. Those slides get a label; the other 16
        // are photo only.
        val grid = (2..24 step 2).toSet()
        val id = calendar(28) { i, photo -> if (i in grid) mutableListOf(photo, CalendarLabelComponent()) else mutableListOf(photo) }
        val editor = Robolectric.buildActivity(DeskCalendarBookEditorActivity::class.java,
            DeskCalendarBookEditorActivity.newIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()
        // The 16 rows equal the 28 slides minus the 12 grid slides, so only photo-only slides are
        // listed.
        assertEquals(16, editor.findViewById<RecyclerView>(R.id.calendarPrintList).adapter!!.itemCount)
        assertEquals(listOf("Front cover", "January 2027"), captions(editor.viewModel).take(2))
        assertEquals(listOf("December 2027", "Front last page", "Back last page", "Back cover"), captions(editor.viewModel).takeLast(4))

        until("the starting months shown") { textView(editor.window.decorView, "February 2027") != null }
        CatalogueKit.tap(editor, "February 2027")
        // With the second month tapped, index 1 shows it and index 12 shows the month eleven
        // later.
        assertEquals(listOf("February 2027", "January 2028"), listOf(captions(editor.viewModel)[1], captions(editor.viewModel)[12]))

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        until("the cart filled") { ShopServer.state.carts.values.flatten().isNotEmpty() }
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    /** The landscape desk calendar: a month page, then a photo page, after its cover (a photo alone); each page is stored back on its own slide. */
    @Test
    fun landscapeDeskCalendarShowsItsMonthAndPhotoPagesAndGoesToTheCart() {
        // Slide 0 is the photo-only cover, and the other 27 each pair a photo with a label.
        val id = calendar(28) { i, photo -> if (i == 0) mutableListOf(photo) else mutableListOf(photo, CalendarLabelComponent()) }
        val editor = Robolectric.buildActivity(LandscapeDeskCalendarBookEditorActivity::class.java,
            LandscapeDeskCalendarBookEditorActivity.createIntent(app, id, isNewProject = false)).setup().get()
        assertEquals(28, editor.findViewById<RecyclerView>(R.id.calendarPrintList).adapter!!.itemCount)
        assertEquals(listOf("Front cover", "Photo", "January 2027", "Photo", "February 2027"), captions(editor.viewModel).take(5))
        assertEquals("Back cover", captions(editor.viewModel).last())
        until("the starting months shown") { textView(editor.window.decorView, "February 2027") != null }
        CatalogueKit.tap(editor, "February 2027")
        // The month pages sit at even indices and the photo pages follow them, so indices 2, 3, 24
        // and 25 show the first and last months with their photos after the shift.
        assertEquals(listOf("February 2027", "Photo", "January 2028", "Photo", "Back cover"), captions(editor.viewModel).slice(listOf(2, 3, 24, 25, 27)))

        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        until("the cart filled") { ShopServer.state.carts.values.flatten().isNotEmpty() }
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        val stored = { dao.getAllProjects().single { it.id == id }.printboxProject }
        until("the project stored") { stored().productFamily.selectedProductSize!!.attributeValues!!["starting_month"] == "2027-02" }
        // Saving keeps each slide's shape: one component on the cover and two on each of the 27
        // later slides.
        assertEquals(listOf(1) + List(27) { 2 }, stored().projectSave!!.slides!!.map { it.components.size })
    }
}
