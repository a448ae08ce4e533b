/*
 * Tests the e-photobook viewer and the curl view it turns pages on. The first test opens Ann's
 * six-page book through the list, its details page and Preview. It swipes once from the cover,
 * then adds a print to the cart from the options menu. The second test builds the viewer straight
 * from a DorviriaDetails for a book with end papers and checks the names of its spreads. It then
 * jumps to the back cover from that list and checks that turning stops there. swipe sends only a
 * down and an up event, 200 ms apart, from one side of the view to the other.
 */
package com.ixritra.android.page.dorviria.ephotodisplay

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.R
import com.ixritra.android.page.dorviria.DorviRiaDetailsActivity
import com.ixritra.android.page.dorviria.EphotobooksListActivity
import com.ixritra.android.page.orders.OrdersTestKit.tapWhere
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.EMAIL
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import com.ixritra.android.widgets.curlview.CurlView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The e-photobook viewer: opened from the book's page, it shows the cover, a swipe turns to the first pages, and a print of it goes in the cart. */
@RunWith(RobolectricTestRunner::class)
class EPhotobookViewerJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun opensMyBookFromItsPageTurnsAPageAndBuysAPrint() {
        AccountTestKit.signIn()
        // Eight image names, two covers and six pages; the page count shown below counts only the
        // pages.
        ShopServer.state.ephotobooks += json("id" to 1, "file" to "F1", "title" to "Our Trip", "owner" to EMAIL, "access" to "private",
            "share" to emptyList<String>(), "content" to json("has_cover" to true, "end_paper" to false, "quality" to 80, "title" to "Our Trip",
                "resolutions" to listOf(800), "image" to json("base_path" to json("800" to "F1/800"),
                    "filenames" to listOf("front_cover.jpg", "back_cover.jpg") + (1..6).map { "page_$it.jpg" })))
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)) // the list's loader spins forever
        val list = Robolectric.buildActivity(EphotobooksListActivity::class.java, Intent(app, EphotobooksListActivity::class.java)).setup().get()
        tapWhere(list) { it.tag() == "dorviria_list_item" && "Our Trip" in it.label() }
        val page = Robolectric.buildActivity(DorviRiaDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        tapWhere(page) { it.label() == "Preview" }
        var viewer: Intent? = null
        // Polled until the details page has started something after Preview is tapped.
        until("the viewer started") { viewer = shadowOf(page).nextStartedActivity; viewer != null }
        assertEquals(DorviRiaViewerActivity::class.java.name, viewer!!.component!!.className)

        val book = Robolectric.buildActivity(DorviRiaViewerActivity::class.java, viewer).setup().get()
        val curl = book.findViewById<CurlView>(R.id.dorviriaViewerCurl)
        val pageName = book.findViewById<TextView>(R.id.dorviriaViewerPageName)
        // Waits for layout too, because swipe places its touches by the view's width.
        until("the cover shown") { curl.width > 0 && pageName.text == app.getString(R.string.editor_cover) }
        swipe(curl, forward = true)
        assertEquals(1, curl.currentIndex)
        // Index 1 shows pages 1 and 2, so the name reads the range "1-2" and a total of 6 pages.
        assertEquals(app.getString(R.string.dorviria_view_page_number, "1-2") + " / 6", pageName.text.toString())

        // The menu item may not exist at first, so the test waits before clicking it.
        until("add to cart offered") { shadowOf(book).optionsMenu?.findItem(R.id.dorviriaViewerAddToCart) != null }
        shadowOf(book).clickMenuItem(R.id.dorviriaViewerAddToCart)
        until("a print of the book is in the cart") {
            ShopServer.state.carts.values.flatten().any { (it["cart_itemable"] as Map<*, *>)["name"] == "Our Trip" }
        }
    }

    /** A book with end papers: its spreads are named around them, one may be chosen from the list, and turning stops at the covers. */
    @Test
    fun jumpsToAChosenSpreadAndStopsTurningAtTheBackCover() {
        AccountTestKit.signIn()
        // Round-tripping a map through Gson builds a DorviriaDetails with these fields without the
        // server; the image names are four covers and pages 1 to 4.
        val details = Gson().fromJson(Gson().toJson(json("title" to "Our Trip", "is_owner" to true, "image_url" to "", "purchasable" to true,
            "access_type" to json("code" to "private", "emails" to emptyList<String>()), "url" to json("file" to "F1"),
            "content" to json("has_cover" to true, "end_paper" to true, "quality" to 80, "title" to "Our Trip", "resolutions" to listOf(800),
                "image" to json("base_path" to json("800" to "F1/800"), "filenames" to listOf("front_cover.jpg", "back_cover.jpg",
                    "inner_front_cover.jpg", "inner_back_cover.jpg") + (1..4).map { "page_$it.jpg" })))), DorviriaDetails::class.java)
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Opened from the viewer's own intent factory, so no list or details page is needed.
        val book = Robolectric.buildActivity(DorviRiaViewerActivity::class.java, DorviRiaViewerActivity.createIntent(app, details)).setup().get()
        val curl = book.findViewById<CurlView>(R.id.dorviriaViewerCurl)
        val pageName = book.findViewById<TextView>(R.id.dorviriaViewerPageName)
        until("the cover shown") { curl.width > 0 && pageName.text == app.getString(R.string.editor_cover) }

        // Tapping the page name opens the list of spreads to jump to.
        pageName.performClick()
        var seek: AlertDialog? = null
        until("the spreads listed") { seek = ShadowDialog.getLatestDialog() as? AlertDialog; seek?.isShowing == true }
        val page = { n: String -> app.getString(R.string.dorviria_view_page_number, n) }
        val names = (0 until seek!!.listView.adapter.count).map { seek!!.listView.adapter.getItem(it).toString() }
        // With end papers, pages 1 and 4 are named alone and pages 2 and 3 as one spread, five
        // entries in all with the covers.
        assertEquals(listOf(app.getString(R.string.editor_cover), page("1"), page("2 - 3"), page("4"), app.getString(R.string.editor_back_cover)), names)
        // Position 4 is the last entry, the back cover; no row view is passed.
        seek!!.listView.performItemClick(null, 4, 4)
        until("the back cover shown") { pageName.text == app.getString(R.string.editor_back_cover) }
        assertEquals(4, curl.currentIndex)

        // A forward swipe on the back cover leaves the index at 4.
        swipe(curl, forward = true)
        assertEquals(4, curl.currentIndex)
        // Turning back from the back cover shows page 4 alone, out of 4 pages.
        swipe(curl, forward = false)
        assertEquals(page("4") + " / 4", pageName.text.toString())
    }

    /**
     * A forward swipe starts at 90% of the width and ends at 10%, a backward one the reverse, both
     * 100 px down; no move events are sent between the down and the up.
     */
    private fun swipe(curl: CurlView, forward: Boolean) {
        val (from, to) = if (forward) 0.9f to 0.1f else 0.1f to 0.9f
        val t = SystemClock.uptimeMillis()
        curl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, curl.width * from, 100f, 0))
        curl.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, curl.width * to, 100f, 0))
    }
}
