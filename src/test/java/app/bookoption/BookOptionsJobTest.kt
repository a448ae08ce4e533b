/*
 * The tests drive real activities under Robolectric: choose a size, press next, wait for the sheet
 * dialog, tap one of its Compose options, then read the photo picker intent that the choice
 * started. Both the tab tests and the product page test reach the sheet through next, differing
 * only in which fragment manager hosts it. Polling through CatalogueKit.waitFor carries the steps
 * over fragment and Compose work that finishes later.
 */
package app.bookoption

import com.ixritra.android.page.cart.CommerceTestKit.started
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ixritra.android.R
import com.ixritra.android.page.products.ProductsDetailActivity
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.module.photopicker.PhotoPickerActivityExtraData
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.mmab.MmabDrawerFragment
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.profile.AccountTestKit.label
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The book options tab lists the hardcover sizes; one the shop can also design asks, in the sheet, who designs the book. */
@RunWith(RobolectricTestRunner::class)
class BookOptionsJobTest {

    /** The tab with the size showing [size] chosen and "next" pressed: the sheet that it opens. */
    private fun chooseSize(size: String): Pair<MainActivity, MmabDrawerFragment> {
        CatalogueKit.signedInWithCatalogue()
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)) // under load its frames spun setup() for good
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(CatalogueKit.app, selectTab = 2)).setup().get()
        // Draining the started-activity queue here leaves only activities started by later steps
        // for pickedSize to read.
        while (shadowOf(main).nextStartedActivity != null) Unit // the permission prompts of MainActivity's start
        // The host is looked up through a lambda so each poll finds the size fragment afresh,
        // since it may not exist yet when next is called.
        return main to next(main, size) { main.supportFragmentManager.fragments.filterIsInstance<ProductSizeFragment>().firstOrNull()?.childFragmentManager }
    }

    private fun next(screen: FragmentActivity, size: String, sheetHost: () -> FragmentManager?): MmabDrawerFragment {
        CatalogueKit.tap(screen, size)
        shadowOf(screen).clickMenuItem(R.id.action_product_next)
        // A sheet fragment that is added but whose dialog is not yet showing does not count as
        // found.
        return CatalogueKit.waitFor("the MMAB sheet") {
            (sheetHost()?.findFragmentByTag("MmabDrawerFragment") as MmabDrawerFragment?)?.takeIf { it.dialog?.isShowing == true } }
    }

    /** Taps the sheet's option whose text holds [text]. */
    private fun tapOption(sheet: MmabDrawerFragment, text: String) {
        // Collects every semantics node, depth first, under each Compose root in the dialog's
        // window; it runs again on each poll, so nodes composed later are seen.
        fun nodes(): List<SemanticsNode> {
            val all = ArrayList<SemanticsNode>()
            fun add(n: SemanticsNode) { all += n; n.children.forEach(::add) }
            fun walk(v: View) { if (v is ViewRootForTest) add(v.semanticsOwner.rootSemanticsNode); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
            walk(sheet.requireDialog().window!!.decorView)
            return all
        }
        val root = sheet.requireDialog().window!!.decorView
        CatalogueKit.waitFor("\"$text\" in the sheet") {
            root.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) // a drawn compose view lays out its list first
            // Only clickable nodes are matched, by label prefix, so an option whose label
            // continues past the given text still matches.
            nodes().firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.label().startsWith(text) }
        }.config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
        CatalogueKit.idle()
    }

    private fun pickedSize(screen: FragmentActivity): String? {
        val picker = started(screen)
        assertEquals(PhotoPickerActivity::class.java.name, picker.component!!.className)
        val data = picker.getSerializableExtra("extra_photo_picker_data") as PhotoPickerActivityExtraData
        // single() throws unless the family carries exactly one size, so the check also fails when
        // the picker gets several sizes or none.
        return data.productFamily!!.productSizes!!.single().valueId
    }

    @Test
    fun doItYourselfKeepsTheSizeAndPicksPhotos() {
        val (main, sheet) = chooseSize("A4, made by you")
        tapOption(sheet, "Do it yourself")
        assertEquals("MOB_A4", pickedSize(main))
    }

    @Test
    fun designedForMeChoosesTheDesignedSize() {
        val (main, sheet) = chooseSize("A4, made by you")
        tapOption(sheet, "Make my album for me")
        // The designed option needs a second press of next before the picker starts, and the
        // assertion shows it swaps the size for its designed variant.
        shadowOf(main).clickMenuItem(R.id.action_product_next)
        assertEquals("DESIGN-A4", pickedSize(main))
    }

    @Test
    fun productMenuPageOffersTheSameSheet() {
        CatalogueKit.signedInWithCatalogue()
        val screen = Robolectric.buildActivity(ProductsDetailActivity::class.java, ProductsDetailActivity.createIntent(CatalogueKit.app, "24")).setup().get()
        CatalogueKit.tap(screen, "Hardcover Book")
        // On this page the sheet is hosted by the activity's own fragment manager rather than a
        // child fragment's, so next is given that manager directly.
        tapOption(next(screen, "A4, made by you") { screen.supportFragmentManager }, "Do it yourself")
        assertEquals("MOB_A4", pickedSize(screen))
    }
}
