package com.ixritra.android.page.orders

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsActions
import com.ixritra.android.data.model.Order
import com.ixritra.android.stubs.Json
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.orders.orderdetail.OrderDetailActivity
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Orders: an order placed on the server is listed under current; its detail reorders its items into the cart; each tab
 * lists the orders of its status, and the completed ones load a page at a time until the server has no more.
 */
@RunWith(RobolectricTestRunner::class)
class OrdersJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun placedOrderIsListedAndItsDetailReordersIntoTheCart() {
        val user = CommerceTestKit.signInWithCart("Holiday")
        val orderId = OrdersTestKit.placeOrder(user.token!!)
        assertTrue(ShopServer.state.carts[EMAIL].isNullOrEmpty())

        val orders = Robolectric.buildActivity(OrdersActivity::class.java, Intent(app, OrdersActivity::class.java)).setup().get()
        until("the order listed") { nodes(orders).any { it.tag() == "order_list_item" && orderId in it.label() } }
        val row = nodes(orders).first { it.tag() == "order_list_item" }.label() // each label, then its value, as drawn; paid: confirmed
        assertTrue(row, "Order ID: $orderId" in row && Regex("Total paid: \\S") in row && "Status: Confirmed" in row)
        OrdersTestKit.tapWhere(orders) { it.tag() == "order_list_item" }
        val detailIntent = CommerceTestKit.started(orders)
        assertEquals(OrderDetailActivity::class.java.name, detailIntent.component!!.className)

        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, detailIntent).setup().get()
        until("the detail shows the project") { nodes(detail).any { it.label().contains("Holiday") } }
        OrdersTestKit.tapWhere(detail) { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("reOrderBtn") == true }
        until("the project is back in the cart") { ShopServer.state.carts[EMAIL].orEmpty().size == 1 }
        assertEquals("Holiday", (ShopServer.state.carts[EMAIL]!!.single()["cart_itemable"] as Map<*, *>)["name"])
        until("the detail closed") { detail.isFinishing }
    }

    /** Swipes the tabs' pager to the tab at [index], as the user's swipe does. */
    private fun swipeToTab(orders: OrdersActivity, index: Int) = until("the pager on tab $index") {
        nodes(orders).filter { it.config.getOrNull(SemanticsProperties.HorizontalScrollAxisRange) != null }
            .mapNotNull { it.config.getOrNull(SemanticsActions.ScrollToIndex)?.action }.any { runCatching { it(index) }.getOrDefault(false) }
    }

    @Test
    fun eachTabListsItsStatusAndCompletedOrdersLoadPageByPageToTheEnd() {
        val user = CommerceTestKit.signInWithCart("Holiday")
        val placedId = OrdersTestKit.placeOrder(user.token!!)
        val placed = ShopServer.state.orders.single { it["id"] == placedId }
        fun copy(status: String) { ShopServer.state.orders += LinkedHashMap(placed).apply {
            val id = ShopServer.state.id(); this["id"] = id.toString(); this["orderNumber"] = id; this["status"] = status } }
        repeat(8) { copy("completed") }
        copy("cancelled")

        // the loading-more spinner animates forever: frames run only as the clock moves
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val orders = Robolectric.buildActivity(OrdersActivity::class.java, Intent(app, OrdersActivity::class.java)).setup().get()
        val lists = orders.ordersViewModel.listStates
        fun listed(status: Order.Status) = (lists[status]!!.value as? OrdersViewModel.OrderListState.Loaded)?.orderListItems?.map { it.id }
        until("the current order listed") { listed(Order.Status.CURRENT) == listOf(placed["id"]) }

        swipeToTab(orders, 1)
        until("the first page of completed orders") { listed(Order.Status.COMPLETED)?.size == 6 }
        // scrolls each vertical list to its sixth order (lists with fewer refuse), as the user does, until the completed
        // list, shown, asks for its next page
        until("every completed order listed") {
            for (list in nodes(orders).filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }) {
                runCatching { list.config.getOrNull(SemanticsActions.ScrollToIndex)?.action?.invoke(5) }
            }
            listed(Order.Status.COMPLETED)?.size == 8
        }
        val ids = ShopServer.state.orders.filter { it["status"] == "completed" }.map { it["id"] }
        assertEquals(ids.reversed(), listed(Order.Status.COMPLETED))

        swipeToTab(orders, 2)
        until("the cancelled order listed") { listed(Order.Status.CANCELLED)?.size == 1 }
    }

}
