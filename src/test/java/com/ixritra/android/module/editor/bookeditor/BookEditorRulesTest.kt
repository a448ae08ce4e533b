/*
 * These tests open a book editor on a stored project, shaped first by a change lambda, then press
 * add to cart or back and read the dialog it shows. Each case checks that the cart on ShopServer
 * stays empty when a rule stops the project, and gets the project's uuid when it goes through. The
 * helpers run in a set order: project signs in and stores, the editor builders open the activity,
 * and addToCart drives the menu item and drains the main looper before dialog() reads the
 * fragment.
 */
package com.ixritra.android.module.editor.bookeditor

import android.app.Activity
import android.content.Intent
import app.core.shared.ui.MessageDialogFragment
import app.dao.ProjectDao
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixritra.android.R
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.module.editor.ProjectNameActivity
import com.ixritra.android.module.editor.bookeditor.booklet.BookletBookEditorActivity
import com.ixritra.android.module.editor.bookeditor.booklet.BookletEditorJobTest.Companion.storeBooklet
import com.ixritra.android.module.editor.bookeditor.calendar.CalendarEditorJobTest.Companion.calendar
import com.ixritra.android.module.editor.bookeditor.calendar.WallCalendarBookEditorActivity
import com.ixritra.android.module.editor.bookeditor.photoprint.PhotoPrintBookEditorActivity
import com.ixritra.android.module.editor.bookeditor.phototiles.PhotoTilesBookEditorActivity
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.page.upgradeablecomponents.SelectUpgradeableComponentActivity
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/** What the book editors check before they let a project go on: its workspaces, its photos and its copies. */
@RunWith(RobolectricTestRunner::class)
class BookEditorRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao = ProjectDao()

    /** Ann's project of [editorType] with [photo] on its one page, changed by [change] before an editor opens it. */
    private fun project(editorType: String, photo: PhonePhoto?, change: Project.() -> Unit = {}): String {
        // Signing in has to come before storeProject so the project belongs to the signed-in
        // account.
        signInAnn()
        return storeProject(editorType, photo, change = change)
    }

    /**
     * The cast is to a non-null type, so a missing dialog fails the test here instead of letting a
     * later line read from null.
     */
    private fun BaseBookEditorActivity<*>.dialog() =
        supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) as MessageDialogFragment

    private fun BaseBookEditorActivity<*>.addToCart() {
        onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        // Idling the main looper runs the work posted by the menu action before the caller looks
        // for a dialog or a started activity.
        shadowOf(mainLooper).idle()
    }

    /**
     * isNewProject = false opens the editor on the project as stored, not as a fresh one.
     */
    private fun tilesEditor(id: String) = Robolectric.buildActivity(PhotoTilesBookEditorActivity::class.java,
        PhotoTilesBookEditorActivity.createIntent(app, id, isNewProject = false)).setup().get()

    private fun printsEditor(id: String) = Robolectric.buildActivity(PhotoPrintBookEditorActivity::class.java,
        PhotoPrintBookEditorActivity.createIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()

    /** One page whose photo slot is still empty. */
    private fun Project.emptySlot() {
        // The single ImageComponent has no photo, so the page has one empty slot. Both the
        // missing-something check and the print check react to that slot.
        printboxProject.projectSave!!.slides = mutableListOf(Slide().apply {
            id = "slide-1"; components = mutableListOf(ImageComponent().apply { type = "contentImage"; width = 1f; height = 1f })
        })
    }

    /** Prints of a size that allows [maxCopies] copies in all. */
    private fun Project.allowCopies(maxCopies: Int) {
        // The selected size is copied through a Gson JSON tree so that pagesSettings can be added
        // without a setter. The copy then replaces the family's whole size list. For example,
        // allowCopies(3) adds {"maxPage":3}.
        val family = printboxProject.productFamily
        val size = Gson().toJsonTree(family.selectedProductSize).asJsonObject
        size.add("pagesSettings", JsonParser.parseString("""{"maxPage":$maxCopies}"""))
        // After this line productSizes holds only the edited size, so the copy limit comes from
        // maxPage alone.
        family.productSizes = listOf(Gson().fromJson(size, ProductSize::class.java))
    }

    @Test
    fun aProjectWithoutItsWorkspaceShowsTheErrorAndTheEditorCloses() {
        // Removing the theme workspace makes the editor show the contact-support error as soon as
        // it opens.
        val id = project("advanced_designservice", phonePhoto(2400, 2400)) { printboxProject.json!!.printboxThemeWorkspace = null }
        val editor = tilesEditor(id)
        val dialog = editor.dialog()
        assertEquals(app.getString(R.string.dialog_error_contact_support), dialog.message)
        // The editor also locks editing while that error is showing.
        assertEquals(false, editor.bookEditorViewModel.isEditable)

        // Confirming the error is what closes the editor.
        dialog.positiveButtonListener!!.onButtonDialogClick(dialog)
        assertTrue(editor.isFinishing)
    }

    @Test
    fun anEmptyPageIsPointedOutAndAllGoodStillAddsToCart() {
        // With no photo given and an empty slot, the first add to cart stops at the
        // did-you-miss-something dialog and nothing is in the cart yet.
        val id = project("photo_tiles", null) { emptySlot() }
        val editor = tilesEditor(id)
        editor.addToCart()
        val dialog = editor.dialog()
        assertEquals(app.getString(R.string.editor_did_you_miss_something), dialog.title)
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())

        // The negative button goes ahead anyway: the cart then holds this project's uuid and
        // MainActivity is started.
        dialog.negativeButtonListener!!.onNegativeButtonDialogClick(dialog)
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals(id, ShopServer.state.carts.values.flatten().single()["project_uuid"])
    }

    @Test
    fun anUntitledProjectIsNamedFirstThenGoesToTheCartUnderItsName() {
        // Using the app's own untitled string as the name makes add to cart send the user to
        // naming first.
        val id = project("photo_tiles", phonePhoto(2400, 2400)) { printboxProject.name = app.getString(R.string.general_untitled) }
        val editor = tilesEditor(id)
        editor.addToCart()
        // The naming step gets the project's id under "projectId", and the cart stays empty until
        // a name comes back.
        val naming = shadowOf(editor).nextStartedActivity
        assertEquals(ProjectNameActivity::class.java.name, naming.component!!.className)
        assertEquals(id, naming.getStringExtra("projectId"))
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())

        // This hands back the result that ProjectNameActivity gives on success. The editor then
        // goes on to the cart and stores the returned name locally.
        shadowOf(editor).receiveResult(naming, Activity.RESULT_OK, Intent().putExtra("extraProjectNameReturned", "Kitchen wall"))
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        until("the name stored") { dao.getAllProjects().single { it.id == id }.printboxProject.name == "Kitchen wall" }
    }

    @Test
    fun leavingConfirmedStoresTheProjectAndCloses() {
        val id = project("photo_tiles", phonePhoto(2400, 2400)) { printboxProject.name = "Before" }
        val editor = tilesEditor(id)
        // The rename is made through the view model only, so the test shows that leaving stores
        // view-model changes.
        editor.bookEditorViewModel.setProjectName("Kitchen wall")
        editor.onBackPressed()
        // The exit dialog appears only after the back press's posted work runs, so the looper is
        // drained before dialog() is read.
        shadowOf(editor.mainLooper).idle()
        val dialog = editor.dialog()
        assertEquals(app.getString(R.string.dialog_title_exit_project), dialog.title)

        // The positive button confirms leaving, which both finishes the editor and writes the new
        // name to ProjectDao.
        dialog.positiveButtonListener!!.onButtonDialogClick(dialog)
        until("the editor closed") { editor.isFinishing }
        until("the project stored") { dao.getAllProjects().single { it.id == id }.printboxProject.name == "Kitchen wall" }
    }

    @Test
    fun aPrintStillWithoutItsPhotoKeepsTheProjectFromTheCart() {
        val id = project("photo_print", null) {
            // The copy limit is set before the slot is emptied, so only the missing photo can be
            // what stops this print.
            allowCopies(50)
            emptySlot()
        }
        val editor = printsEditor(id)
        editor.addToCart()
        // The title is a literal here, not a string resource, and the cart stays empty.
        assertEquals("Please wait", editor.dialog().title)
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())
    }

    @Test
    fun moreCopiesThanTheSizeAllowsKeepTheProjectFromTheCart() {
        val id = project("photo_print", phonePhoto(2400, 2400)) {
            allowCopies(3)
            // The quantity of 4 exceeds the maxPage of 3 set just above. The message is formatted
            // with that limit of 3.
            printboxProject.projectSave!!.slides!!.single().quantity = 4
        }
        val editor = printsEditor(id)
        editor.addToCart()
        assertEquals(app.getString(R.string.editor_max_quantity_reached, 3), editor.dialog().message)
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())
    }

    @Test
    fun theUpgradeStepOpensOnTheEditorsProject() {
        val id = project("photo_tiles", phonePhoto(2400, 2400)) {
            printboxProject.productFamily.id = "2" // the photo book, whose theme can be upgraded
            // Listing "theme" as an upgradeable key on the selected size is what makes add to cart
            // open the upgrade step.
            printboxProject.productFamily.selectedProductSize!!.upgradeableComponentKeys = listOf("theme")
        }
        val editor = tilesEditor(id)
        editor.addToCart()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity on the next
        // line still returns it.
        until("the upgrade step opened") { shadowOf(editor).peekNextStartedActivity() != null }
        val step = shadowOf(editor).nextStartedActivity
        assertEquals(SelectUpgradeableComponentActivity::class.java.name, step.component!!.className)

        // The step is built from the editor's own intent, so the theme list it shows comes from
        // the editor's project.
        val screen = Robolectric.buildActivity(SelectUpgradeableComponentActivity::class.java, step).setup().get()
        until("its themes shown") { textView(screen.window.decorView, "Travel") != null }
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())
    }

    /** An upgrade list that the server refuses shows its reason; add to cart can be tried again, and the cart stays empty. */
    @Test
    fun anUpgradeListRefusedShowsTheReasonAndLetsTheUserTryAgain() {
        val id = project("photo_tiles", phonePhoto(2400, 2400)) {
            printboxProject.productFamily.id = "2"
            printboxProject.productFamily.selectedProductSize!!.upgradeableComponentKeys = listOf("cover") // an attribute the photo book lacks
        }
        val editor = tilesEditor(id)
        editor.addToCart()
        // runCatching turns any exception thrown while the dialog is not built yet into null, so
        // the poll keeps waiting instead of failing.
        until("the refusal shown") { runCatching { editor.appDialog?.dialogMessageTextView?.text?.toString() }.getOrNull()?.contains("Attribute not found") == true }
        // Validation has ended after the refusal, which is what lets add to cart be pressed again.
        assertEquals(false, editor.bookEditorViewModel.isValidating)
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())
    }

    /** A booklet goes on only with an even number of inside pages and a cover title of at most 25 characters. */
    @Test
    fun aBookletOfAnOddPageCountOrATooLongTitleStaysOutOfTheCart() {
        fun booklet(id: String) = Robolectric.buildActivity(BookletBookEditorActivity::class.java,
            BookletBookEditorActivity.newIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()
        // storeBooklet with photos = 3 gives two inside slots on one spread after the cover. The
        // editor refuses this with the even-page message formatted with "2".
        val odd = booklet(storeBooklet("Holiday", photos = 3))
        odd.addToCart()
        assertEquals(app.getString(R.string.editor_even_page_number, "2"), odd.dialog().message)

        // This title is 31 characters, over the limit of 25 that the message is formatted with.
        // The four photos give a page count that passes.
        val long = booklet(storeBooklet("Our long holiday in Penang 2027", photos = 4))
        long.addToCart()
        assertEquals(app.getString(R.string.editor_title_max_character_count_reached_message, 25), long.dialog().message)
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())
    }

    /** A calendar whose family offers no starting months says so; its pages still show, from the month it was made with. */
    @Test
    fun aCalendarWithoutStartingMonthsSaysSoAndKeepsItsMonths() {
        // withMonths = false leaves the family without a starting_month attribute, while the
        // project still holds its own starting month.
        val id = calendar(14, withMonths = false)
        val editor = Robolectric.buildActivity(WallCalendarBookEditorActivity::class.java,
            WallCalendarBookEditorActivity.createIntent(app, id, isNewProject = false)).setup().get()
        // The missing month list surfaces only as this toast text.
        until("the error shown") { ShadowToast.getTextOfLatestToast() == "Error getting starting month list" }
        // Caption 1 is the first month page, which still reads the month the project was made
        // with.
        assertEquals("January 2027", editor.viewModel.calendarEditorRepository.calendarPrints[1].captionText.trim())
        // The month picker stays empty because there were no months to offer.
        assertEquals(0, editor.findViewById<android.widget.LinearLayout>(R.id.calendarMonthPicker).childCount)
    }
}
