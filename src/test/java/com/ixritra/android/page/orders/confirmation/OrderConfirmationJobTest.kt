/*
 * Checks the order confirmation screen against ShopServer's state. The test seeds an order and an
 * e-photobook tied to it, then opens the screen with a success status and that order id as intent
 * extras. It taps the access switch twice and watches the book's access field on the server flip
 * to public and back to private. The share button, tagged share_dorviria, is expected only while
 * the book is public.
 */
package com.ixritra.android.page.orders.confirmation

import android.content.Intent
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.orders.OrdersTestKit.tapWhere
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Order confirmation: the paid order's e-photobook is listed; its access switch makes it public, then private, on the server. */
@RunWith(RobolectricTestRunner::class)
class OrderConfirmationJobTest {

    @Test
    fun ePhotobookIsMadePublicThenPrivateOnTheServer() {
        CommerceTestKit.signInWithCart()
        val state = ShopServer.state
        // The id "300" links the two records: the book's "order" field points to it, and the same
        // id goes into the intent below.
        state.orders += json("id" to "300", "status" to "Confirmed", "user" to EMAIL)
        val book = json("id" to 1, "file" to "F1", "title" to "Holiday Book", "product_name" to "Photo Book", "owner" to EMAIL,
            "access" to "private", "share" to emptyList<String>(), "order" to "300")
        // The later checks read access straight from this map rather than fetching the book again.
        state.ephotobooks += book
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderConfirmationActivity::class.java) // as the checkout starts it once paid
            .putExtra(OrderConfirmationActivity.EXTRA_PAYMENT_STATUS, PaymentStatus.SUCCESS).putExtra(OrderConfirmationActivity.EXTRA_ORDER_ID, "300")
        val screen = Robolectric.buildActivity(OrderConfirmationActivity::class.java, intent).setup().get()
        until("the book listed") { nodes(screen).any { it.label() == "Holiday Book" } }
        // The labels of all nodes are joined into one string, so each assertion can find a label
        // followed by its value whichever nodes hold the parts.
        val drawn = nodes(screen).joinToString("") { it.label() } // each label, then its value, as drawn
        assertTrue(drawn, "Payment status: Successful" in drawn && "Order ID: 300" in drawn)
        // While the book is private, no share button is drawn.
        assertTrue(nodes(screen).none { it.tag() == "share_dorviria" })

        tapWhere(screen) { it.tag() == "change_access_type" }
        // tapWhere idles the main looper for only 50 ms, so the server round trip is awaited here
        // with until.
        until("public on the server") { book["access"] == "public" }
        until("its share button shown") { nodes(screen).any { it.tag() == "share_dorviria" } }
        assertTrue(nodes(screen).any { it.tag() == "share_dorviria" && it.label() == "Share" })
        // The second tap on the same switch must bring the book back to private, showing that the
        // switch works both ways.
        tapWhere(screen) { it.tag() == "change_access_type" }
        until("private again on the server") { book["access"] == "private" }
    }
}
