package com.ixritra.android.page.orders

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.orders.orderdetail.OrderDetailActivity
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.stubs.ShopServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Orders: an order placed on the server is listed under current; its detail reorders its items into the cart. */
@RunWith(RobolectricTestRunner::class)
class OrdersJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Places Ann's cart as an order through the server's checkout, as the checkout screen does, and pays it. */
    private fun placeOrder(token: String): String {
        fun post(path: String, body: String): String = OkHttpClient().newCall(Request.Builder().url(ShopServer.start() + path)
            .header("Authorization", "Bearer $token").post(body.toRequestBody("application/json".toMediaType())).build()).execute().body!!.string()
        val address = Regex("\"id\":\"(\\d+)\"").find(post("/api/v1/PBMY/address/store", "{\"first_name\":\"Ann\"}"))!!.groupValues[1]
        val order = Regex("\"id\":\"(\\d+)\"").find(post("/api/v1/PBMY/cart/checkout/order", "{\"shipping_address_id\":$address}"))!!.groupValues[1]
        ShopServer.setPaid(order)
        return order
    }

    @Test
    fun placedOrderIsListedAndItsDetailReordersIntoTheCart() {
        val user = CommerceTestKit.signInWithCart("Holiday")
        val orderId = placeOrder(user.token!!)
        assertTrue(ShopServer.state.carts[EMAIL].isNullOrEmpty())

        val orders = Robolectric.buildActivity(OrdersActivity::class.java, Intent(app, OrdersActivity::class.java)).setup().get()
        until("the order listed") { nodes(orders).any { it.tag() == "order_list_item" && orderId in it.label() } }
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
}
