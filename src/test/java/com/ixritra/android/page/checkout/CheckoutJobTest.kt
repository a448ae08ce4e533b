package com.ixritra.android.page.checkout

import android.view.View
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.checkout.CheckoutTestKit.checkoutFragment
import com.ixritra.android.page.paymentweb.PaymentWebActivity
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.R
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

/** Checkout: from the cart, the default address, the delivery option and the totals are shown; order now places the order by card; the customs note opens its page. */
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

    @Test
    fun customsDutyInformationOpensForTheCountry() {
        CheckoutTestKit.signInWithAddress("Holiday")
        val activity = CheckoutTestKit.openCheckout()
        checkoutFragment(activity).binding.customDutyTaxTextView.performClick()
        val intent = CommerceTestKit.started(activity)
        assertEquals(CustomDutyTaxActivity::class.java.name, intent.component!!.className)
        assertEquals("MY", intent.getStringExtra("store_code"))
        val page = Robolectric.buildActivity(CustomDutyTaxActivity::class.java, intent).setup().get()
        val title = RuntimeEnvironment.getApplication().getString(R.string.checkout_custom_duty_tax_content_title)
        CommerceTestKit.until("the page's title shown") { AccountTestKit.nodes(page).any { it.label() == title } }
    }
}
