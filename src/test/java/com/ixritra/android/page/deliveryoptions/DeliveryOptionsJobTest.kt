package com.ixritra.android.page.deliveryoptions

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.checkout.CheckoutFragment
import com.ixritra.android.page.checkout.CheckoutTestKit
import com.ixritra.android.page.checkout.CheckoutTestKit.checkoutFragment
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Delivery options from the checkout: express chosen instead of the standard rate, and the order goes out with it and its price. */
@RunWith(RobolectricTestRunner::class)
class DeliveryOptionsJobTest {

    @Test
    fun expressChosenIsTheOrdersDelivery() {
        CheckoutTestKit.signInWithAddress("Holiday")
        val activity = CheckoutTestKit.openCheckout()
        checkoutFragment(activity).binding.deliveryOptionContainerLayout.performClick()
        until("both rates listed") { AccountTestKit.nodes(activity).count { it.tag() == "choose_delivery_option" } == 2 }

        AccountTestKit.nodes(activity).filter { it.tag() == "choose_delivery_option" }[1]
            .config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
        AccountTestKit.tap(activity, "Select")
        until("back on the checkout") { activity.supportFragmentManager.fragments.filterIsInstance<CheckoutFragment>().singleOrNull()?.view != null }
        CheckoutTestKit.choosePaymentMethod(activity, "card")
        checkoutFragment(activity).binding.orderNowButton.performClick()
        CommerceTestKit.started(activity)

        val order = ShopServer.state.orders.single()
        assertEquals("express", order["shippingMethod"])
        val items = (order["items"] as List<*>).sumOf { ((it as Map<*, *>)["subtotal_with_discount"] ?: it["subtotal"]) as Double }
        assertEquals(items + 15.0, order["total"] as Double, 0.001)
    }
}
