/*
 * Runs the simple book editor through Robolectric on books built by storeSimpleBook, with
 * ShopServer offering a larger size as an upsell. The first test changes the cover title through
 * SimpleBookCoverTitleActivity, gives the book a name through ProjectNameActivity, declines the
 * upsell, and finds both the name and the title stored with the book in the cart. The other tests
 * check three more paths. Taking an offer for an unknown size is refused. Taking a known one puts
 * a remade book in the cart. An odd page count, or too few pages, stops the book before the upsell
 * and the cart.
 */
package com.ixritra.android.module.editor.bookeditor.simplebook

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.shared.ui.MessageDialogFragment
import app.dao.ProjectDao
import com.ixritra.android.R
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.module.editor.ProjectNameActivity
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.signInAnn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.storeProject
import com.ixritra.android.module.editor.bookeditor.booklet.BookletEditorJobTest.Companion.cover
import com.ixritra.android.module.editor.bookeditor.booklet.BookletEditorJobTest.Companion.slot
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit.signedInWithCatalogue
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The simple book editor opened by its intent on a simple book that the stand-in server holds. */
@RunWith(RobolectricTestRunner::class)
class SimpleBookEditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Ann's simple book of [photos] photos (a page each after the cover), stored as the editor saves it: the cover spread,
     *  then the spreads of its pages, the first one's left page the fixed spread and the last one's right page empty. */
    private fun storeSimpleBook(title: String, photos: Int, change: Project.() -> Unit = {}): String {
        // The book is built on a stored photo_tiles project. Its model is then rewritten below and
        // saved again with writeModel.
        signInAnn()
        val id = storeProject("photo_tiles")
        val dao = ProjectDao()
        dao.writeModel(dao.getAllProjects().single { it.id == id }.apply {
            val photo = phonePhoto(2400, 2400)
            // The block theme is one spread with slot(0f) and slot(0.5f), and the cover theme is
            // an untitled cover. These are the layouts the editor builds new pages from.
            printboxProject.blockThemeJson = LayoutAsset(slides = mutableListOf(Slide().apply { components = mutableListOf(slot(0f), slot(0.5f)) }))
            printboxProject.coverThemeJson = LayoutAsset(slides = mutableListOf(cover("")))
            // Pages 2 (the fixed spread) and the last stay empty: the inside photos go on pages 3 ... photos + 1.
            val inside = (3..photos + 1).map { slot(if (it % 2 == 1) 0.5f else 0f, photo) }
            // Padding with a null on each side and chunking by two forms the spreads. For photos =
            // 3, [null, p3, p4, null] becomes two spreads of one slot each. For photos = 4, the
            // list [null, p3, p4, p5, null] gives a third chunk of just null, which is an empty
            // spread.
            val spreads = (listOf(null) + inside + listOf(null)).chunked(2).map { Slide().apply { components = it.filterNotNull().toMutableList() } }
            printboxProject.projectSave!!.slides = (listOf(cover(title, photo)) + spreads).toMutableList()
            // change runs last, so a test can override anything set above before the model is
            // written.
            change()
        })
        return id
    }

    private fun editor(id: String) = Robolectric.buildActivity(SimpleBookBookEditorActivity::class.java,
        SimpleBookBookEditorActivity.newIntent(app, id, isNewProject = false, voucherCode = null)).setup().get()

    /**
     * Returns null while no upsell dialog is in the fragment manager. This is what the until
     * checks rely on.
     */
    private fun SimpleBookBookEditorActivity.upsellDialog() = supportFragmentManager.findFragmentByTag("upsell") as CustomDialogFragment?

    private fun SimpleBookBookEditorActivity.message() =
        (supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) as MessageDialogFragment?)?.message

    /** The shop offers the book in a larger size, shown to every book of the family's 12x12 size. */
    private fun offerLargerSize(size: String = "16x16") {
        // The upsell is keyed under 3 in ShopServer's upsells. Its price is 129.0, down from
        // 149.0, and its action maps the 12x12 base config to the given size.
        ShopServer.state.upsells[3] = mutableListOf(json("id" to 5, "frequency" to 100,
            "content" to json("name" to "size_up", "title" to "Go bigger", "description" to "Your book in 16x16", "cta" to "Make it bigger"),
            "price" to json("current" to 129.0, "original" to 149.0),
            "actions" to json("attribute_values" to json("product_config" to size, "base_product_config" to "12x12"))))
    }

    private fun RecyclerView.label(position: Int): String {
        // The view is laid out again on every call, so a label that changed after a result is read
        // from a freshly bound holder.
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.rowLabel).text.toString()
    }

    private fun SimpleBookBookEditorActivity.addToCart() {
        onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_cart))
        // Idling the looper lets the add to cart work reach its first screen or dialog before the
        // caller checks.
        shadowOf(mainLooper).idle()
    }

    @Test
    fun simpleBookShowsItsPagesTakesItsTitleAndNameAndGoesToTheCartPastTheUpsell() {
        // The project name is set to the app's untitled string. With that name, add to cart opens
        // ProjectNameActivity below before anything else.
        val id = storeSimpleBook("Holiday", photos = 3) { printboxProject.name = app.getString(R.string.general_untitled) }
        offerLargerSize()
        val editor = editor(id)
        val list = editor.findViewById<RecyclerView>(R.id.bookPageList)
        assertEquals(6, list.adapter!!.itemCount)
        assertEquals("Holiday", list.label(0))

        editor.findViewById<Button>(R.id.bookCoverTitleButton).performClick()
        val titleScreen = shadowOf(editor).nextStartedActivityForResult
        assertEquals(SimpleBookCoverTitleActivity::class.java.name, titleScreen.intent.component!!.className)
        // The new title comes back under the projectTitle extra. Once the looper is idle, it has
        // to show on the cover row.
        shadowOf(editor).receiveResult(titleScreen.intent, Activity.RESULT_OK, Intent().putExtra("projectTitle", "Penang 2027"))
        shadowOf(editor.mainLooper).idle()
        assertEquals("Penang 2027", list.label(0))

        editor.addToCart()
        val nameScreen = shadowOf(editor).nextStartedActivityForResult
        assertEquals(ProjectNameActivity::class.java.name, nameScreen.intent.component!!.className)
        // The returned name lets the flow go on to the upsell check.
        shadowOf(editor).receiveResult(nameScreen.intent, Activity.RESULT_OK, Intent().putExtra("extraProjectNameReturned", "Penang"))
        until("the upsell offered") { editor.upsellDialog()?.dialog?.isShowing == true }
        val offer = editor.upsellDialog()!!
        assertEquals("Go bigger", offer.dialogTitleTextView.text.toString())
        // endsWith checks the price whatever prefix is put before 129.00. The first argument
        // prints the actual text if the check fails.
        assertTrue(offer.dialogCurrentPriceTextView.text.toString(), offer.dialogCurrentPriceTextView.text.endsWith("129.00"))
        assertEquals(app.getString(R.string.general_no_thanks), offer.dialogCancelButton.text.toString())

        // Declining the offer sends the original book, in its own size, on to the cart.
        offer.dialogCancelButton.performClick()
        until("the book in the cart") { ShopServer.state.carts.values.flatten().any { it["project_uuid"] == id } }
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // The name and the cover's single TextComponent are checked on the stored project, not on
        // the editor's copy.
        until("the name and title stored") {
            ProjectDao().getAllProjects().single { it.id == id }.printboxProject.let { stored ->
                stored.name == "Penang" && stored.projectSave!!.slides.first().components.filterIsInstance<TextComponent>().single().text == "Penang 2027"
            }
        }
    }

    @Test
    fun upsellTakenInASizeTheAppDoesNotKnowIsRefusedAndNothingGoesToTheCart() {
        // No catalogue or book themes are set up here, and the default offer size is 16x16.
        val id = storeSimpleBook("Holiday", photos = 3)
        offerLargerSize()
        val editor = editor(id)
        editor.addToCart()
        until("the upsell offered") { editor.upsellDialog()?.dialog?.isShowing == true }
        editor.upsellDialog()!!.dialogUpgradeButton.performClick()
        // The refusal appears as the editor's app dialog. The cart check below shows that nothing
        // was added before it.
        until("the refusal shown") { editor.appDialog?.message == app.getString(R.string.dialog_upsell_upsize_error) }
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())
    }

    @Test
    fun upsellTakenMakesTheBookAgainInTheLargerSizeAndPutsThatInTheCart() {
        val id = storeSimpleBook("Holiday", photos = 3)
        // Signing in with the catalogue and giving bookThemes under 3 a cover theme and a block
        // theme with the same two slots supplies what the remade book is built from.
        signedInWithCatalogue()
        offerLargerSize("16x20")
        ShopServer.state.bookThemes[3] = json(
            "cover_theme_json" to JsonParser.parseString(Gson().toJson(LayoutAsset(slides = mutableListOf(cover(""))))),
            "block_theme_json" to JsonParser.parseString(Gson().toJson(LayoutAsset(slides = mutableListOf(Slide().apply { components = mutableListOf(slot(0f), slot(0.5f)) })))))
        val editor = editor(id)
        editor.addToCart()
        until("the upsell offered") { editor.upsellDialog()?.dialog?.isShowing == true }
        editor.upsellDialog()!!.dialogUpgradeButton.performClick()
        until("a book in the cart") { ShopServer.state.carts.values.flatten().isNotEmpty() }
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        val item = ShopServer.state.carts.values.flatten().single()
        // The cart line's project is looked up on ShopServer. The checks below are made on that
        // remade project, not on the stored one.
        val project = ShopServer.state.projects.getValue(item["project_uuid"] as String)
        assertEquals(listOf(3, "Wall art"), listOf(project["product_family_id"], project["name"]))
        assertEquals(301, project["product_id"])
    }

    /** The checks before the upsell and the cart: the inside pages come in pairs, and at least the size's minimum. */
    @Test
    fun oddOrTooFewPagesStopTheBookBeforeTheCart() {
        // photos = 4 gives three inside photo pages (3, 4 and 5). The test expects the even pages
        // warning to be formatted with 3.
        val odd = editor(storeSimpleBook("Holiday", photos = 4))
        odd.addToCart()
        until("the even pages warning") { odd.message() == app.getString(R.string.editor_even_page_number, 3) }

        val few = editor(storeSimpleBook("Holiday", photos = 3) {
            // pageSetting is private, so reflection writes a map with minPage 10 onto the only
            // product size. The three-photo book then falls short of that minimum.
            ProductSize::class.java.getDeclaredField("pageSetting").apply { isAccessible = true }
                .set(printboxProject.productFamily.productSizes!!.single(), mapOf("minPage" to 10))
        })
        few.addToCart()
        until("the minimum pages message") { few.message() == app.getString(R.string.editor_product_min_pages_count_reached_message, "Canvas", 10) }
        // Neither of the two books got into any cart.
        assertTrue(ShopServer.state.carts.values.flatten().isEmpty())
    }
}
