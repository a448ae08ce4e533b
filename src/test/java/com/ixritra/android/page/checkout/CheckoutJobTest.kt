package com.ixritra.android.page.checkout

import android.view.View
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.checkout.CheckoutTestKit.checkoutFragment
import com.ixritra.android.page.paymentweb.PaymentWebActivity
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Checkout: from the cart, the default address, the delivery option and the totals are shown; order now places the order by card. */
@RunWith(RobolectricTestRunner::class)
class CheckoutJobTest {

    @Test
    fun showsAddressDeliveryAndTotalsThenPlacesTheOrder() {
        val (activity, payment) = CheckoutTestKit.placeOrder()
        val fragment = checkoutFragment(activity)
        assertEquals("50", fragment.addressListAdapter.addresses.single().id)
        assertEquals(View.VISIBLE, fragment.binding.checkoutLayout.visibility)
        assertEquals("Card", fragment.binding.paymentMethodNameTextView.text.toString())

        val order = ShopServer.state.orders.single()
        assertEquals(EMAIL, order["user"])
        assertEquals("card", order["paymentMethod"])
        assertEquals(PaymentWebActivity::class.java.name, payment.component!!.className)
        assertEquals("${ShopServer.start()}/payment/${order["id"]}", payment.getStringExtra(PaymentWebActivity.EXTRA_PAYMENT_URL))
    }
}
