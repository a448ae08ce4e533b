/*
 * Exercises the order detail screen with projects stored on the phone through EditorJobTest
 * helpers and ordered through the server's checkout. The first test opens the order from the
 * orders list and taps the duplicate button once it is enabled. It then waits for a "(copy)"
 * project to appear both in ShopServer's state and in ProjectDao. The second test opens the orders
 * screen with deep-link extras naming an order and its last project, and expects the detail to
 * scroll down on its own. It then scrolls back to the top and checks that the page stays there.
 */
package com.ixritra.android.page.orders.orderdetail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.dao.ProjectDao
import com.ixritra.android.module.advancededitor.EditorJobTest
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.orders.OrdersActivity
import com.ixritra.android.page.orders.OrdersTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Order detail: a project of the order that is kept on the phone is duplicated, on the server and on the phone. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailJobTest {

    @Test
    fun orderDetailDuplicatesAProjectKeptOnThePhone() {
        val user = EditorJobTest.signInAnn()
        val uuid = EditorJobTest.storeProject("advanced_multislides")
        ShopServer.state.projects[uuid]!!["mobile_project_status"] = "READY" // its photos uploaded, as the app's updateProject reports
        ShopServer.state.addToCart(EMAIL, uuid, null)
        // placeOrder checks out the cart just filled with the user's token and marks the order
        // paid before any screen opens.
        val orderId = OrdersTestKit.placeOrder(user.token!!)

        val orders = Robolectric.buildActivity(OrdersActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrdersActivity::class.java)).setup().get()
        until("the order listed") { nodes(orders).any { it.tag() == "order_list_item" && orderId in it.label() } }
        OrdersTestKit.tapWhere(orders) { it.tag() == "order_list_item" }
        // The detail is built from the exact intent the orders screen launched on the tap.
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, CommerceTestKit.started(orders)).setup().get()
        until("the order's item count shown") { nodes(detail).any { it.label() == "ITEMS (1)" } }
        // Matching by content description while skipping nodes that carry Disabled makes tapWhere
        // keep waiting until the button can actually be tapped.
        OrdersTestKit.tapWhere(detail) { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("duplicateBtn") == true && SemanticsProperties.Disabled !in it.config }
        // The copy is expected under the project's name with " (copy)" appended.
        until("the copy made on the server") { ShopServer.state.projects.values.any { it["name"] == "Wall art (copy)" } }
        val copy = ShopServer.state.projects.values.single { it["name"] == "Wall art (copy)" }["id"]
        // The id of the server's copy must then appear among the projects ProjectDao lists on the
        // phone.
        until("the copy kept on the phone") { copy in ProjectDao().getAllProjects().map { it.id } }
        until("the detail closed") { detail.isFinishing }
    }

    /** An order opened from a link to its last project scrolls down to it, and then stays where the user scrolls back to. */
    @Test
    fun orderOpenedAtItsLinkedProjectStaysWhereTheUserScrolls() {
        val user = EditorJobTest.signInAnn()
        // Four projects make a list long enough that reaching the last one needs a scroll, which
        // the check below measures.
        val uuids = List(4) { EditorJobTest.storeProject("advanced_multislides") }
        uuids.forEach { ShopServer.state.addToCart(EMAIL, it, null) }
        val orderId = OrdersTestKit.placeOrder(user.token!!)
        val orders = Robolectric.buildActivity(OrdersActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrdersActivity::class.java)
            .putExtra("extra_deep_link_order_id", orderId).putExtra("extra_deep_link_project_id", uuids.last())).setup().get()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, CommerceTestKit.started(orders)).setup().get()
        fun scroll() = nodes(detail).firstOrNull { SemanticsProperties.VerticalScrollAxisRange in it.config }?.config
        // A scroll value above 0 means the screen moved toward the linked project by itself; a
        // missing scroll node counts as 0.
        until("scrolled down to the linked project") { (scroll()?.get(SemanticsProperties.VerticalScrollAxisRange)?.value() ?: 0f) > 0f }
        // A very large upward scroll clamps at the top, position 0.
        scroll()!![SemanticsActions.ScrollBy].action!!(0f, -100000f) // the user scrolls back to the top
        // Each of the 100 steps advances the looper 20 ms and draws the decor view onto a 1x1
        // bitmap. This lets any pending scroll back toward the linked project take effect before
        // the final check.
        repeat(100) { // the screen, drawn frame by frame for 2 s, lays out the scrolled page
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); detail.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) }
        // A tolerance of 0 demands exactly the top.
        assertEquals(0f, scroll()!![SemanticsProperties.VerticalScrollAxisRange].value(), 0f)
    }
}
