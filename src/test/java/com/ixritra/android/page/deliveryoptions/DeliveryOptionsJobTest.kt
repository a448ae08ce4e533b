package com.ixritra.android.page.deliveryoptions

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.checkout.CheckoutActivity
import com.ixritra.android.page.checkout.CheckoutFragment
import com.ixritra.android.page.checkout.CheckoutTestKit
import com.ixritra.android.page.checkout.CheckoutTestKit.checkoutFragment
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Delivery options from the checkout, each with its delivery time: express chosen instead of the standard rate, and the order goes out with it and its price. */
@RunWith(RobolectricTestRunner::class)
class DeliveryOptionsJobTest {

    @Test
    fun expressChosenIsTheOrdersDelivery() {
        val activity = pickExpress(confirm = true)
        val order = orderNow(activity)
        assertEquals("express", order["shippingMethod"])
        val items = (order["items"] as List<*>).sumOf { ((it as Map<*, *>)["subtotal_with_discount"] ?: it["subtotal"]) as Double }
        assertEquals(items + 15.0, order["total"] as Double, 0.001)
    }

    /** A rate only tapped, then left with back instead of Select, doesn't change the order's delivery. */
    @Test
    fun leavingWithoutSelectKeepsTheStandardRate() {
        val activity = pickExpress(confirm = false)
        assertEquals("standard", orderNow(activity)["shippingMethod"])
    }

    /** Opens the delivery options from Ann's checkout (standard, free, or express), taps Express, then Select or back. */
    private fun pickExpress(confirm: Boolean): CheckoutActivity {
        CheckoutTestKit.signInWithAddress("Holiday")
        ShopServer.state.shippingRates["PBMY"] = listOf(json("id" to "standard", "name" to "Standard", "total" to 0.0,
            "delivery_estimate" to "5 to 7 days", "description" to "Tracked"),
            json("id" to "express", "name" to "Express", "total" to 15.0, "delivery_estimate" to "1 to 2 days", "description" to "Courier"))
        val activity = CheckoutTestKit.openCheckout()
        checkoutFragment(activity).binding.deliveryOptionContainerLayout.performClick()
        until("both rates listed") { AccountTestKit.nodes(activity).count { it.tag() == "choose_delivery_option" } == 2 }
        // each with the delivery time that the shop gives it
        assertEquals(listOf(true, true), listOf("5 to 7 days. Tracked", "1 to 2 days. Courier").map { time -> AccountTestKit.nodes(activity).any { time in it.label() } })

        AccountTestKit.nodes(activity).filter { it.tag() == "choose_delivery_option" }[1]
            .config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
        if (confirm) AccountTestKit.tap(activity, "Select") else activity.onBackPressed()
        until("back on the checkout") { activity.supportFragmentManager.fragments.filterIsInstance<CheckoutFragment>().singleOrNull()?.view != null }
        return activity
    }

    /** Orders by card from the checkout; the order the server now holds. */
    private fun orderNow(activity: CheckoutActivity): Map<String, Any?> {
        CheckoutTestKit.choosePaymentMethod(activity, "card")
        checkoutFragment(activity).binding.orderNowButton.performClick()
        CommerceTestKit.started(activity)
        return ShopServer.state.orders.single()
    }
}
