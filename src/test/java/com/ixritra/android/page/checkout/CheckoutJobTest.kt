/*
 * Drives checkout against ShopServer through CheckoutTestKit, which signs in with an address and
 * opens CheckoutActivity. The tests read the checkout fragment's bindings and Compose nodes. They
 * tap the address row, payment method, order button and customs note, then check the started
 * intents and the orders the server records. A private helper adds a 10.00 express delivery, a
 * carbon-neutral fee tied to named shipping methods and a shipping credit, then waits for the
 * credit switch. The money tests trace the amount to pay as the switch and the fee's toggle
 * change.
 */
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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.orders.OrdersTestKit
import com.ixritra.android.stubs.json
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.widget.TextView
import app.checkout.address.AddressAdapter
import com.ixritra.android.module.address.AddressActivity
import android.app.Activity
import android.content.Intent
import com.ixritra.android.page.orders.confirmation.OrderConfirmationActivity
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import org.robolectric.Shadows.shadowOf

/**
 * Checkout: from the cart, the default address is drawn (a tap opens the address book) with the delivery option and the
 * totals, the amount to pay without shipping credit too; a tapped payment method's row is chosen and order now places the order by card;
 * the customs note opens its page; the shipping-credit switch and the carbon-neutral fee change the amount to pay.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CheckoutJobTest {

    @Test
    fun showsAddressDeliveryAndTotalsThenPlacesTheOrder() {
        CheckoutTestKit.signInWithAddress("Holiday")
        val activity = CheckoutTestKit.openCheckout()
        val fragment = checkoutFragment(activity)
        val address = CommerceTestKit.row<AddressAdapter.AddressViewHolder>(fragment.binding.checkoutAddressesRecyclerView, 0)
        assertTrue("1 Jalan Ampang" in (address.binding.addressText as TextView).text.toString())
        assertEquals(View.VISIBLE, fragment.binding.checkoutLayout.visibility)
        // Only the end of the text is compared, so any currency prefix is ignored.
        until("the amount to pay, with no shipping credit: 0.50 + free delivery") { amountToPay(activity).endsWith("0.50") }
        AccountTestKit.draw(activity, "checkout")
        address.itemView.performClick()
        // Tapping the address row starts the address book; its intent is taken off the queue here.
        val book = CommerceTestKit.started(activity)
        assertEquals(AddressActivity::class.java.name, book.component!!.className)
        CheckoutTestKit.choosePaymentMethod(activity, "card")
        assertEquals("Card", checkoutFragment(activity).binding.paymentMethodNameTextView.text.toString())
        checkoutFragment(activity).binding.orderNowButton.performClick()
        val payment = CommerceTestKit.started(activity)

        // The single order is read only after the payment screen's intent has appeared. The
        // payment URL must end with that order's id.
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
        // The intent carries the store code of the signed-in user's store.
        assertEquals("MY", intent.getStringExtra("store_code"))
        val page = Robolectric.buildActivity(CustomDutyTaxActivity::class.java, intent).setup().get()
        val title = RuntimeEnvironment.getApplication().getString(R.string.checkout_custom_duty_tax_content_title)
        CommerceTestKit.until("the page's title shown") { AccountTestKit.nodes(page).any { it.label() == title } }
    }

    /**
     * Ann's 0.50 cart with a delivery of 10.00 whose carbon-neutral option costs [carbonFee] for the [carbonRates];
     * she holds [credit] of shipping credit, in a store that the app config (read at the app's start) lists as giving credits.
     */
    private fun checkoutWithCredit(credit: Double, carbonFee: Double, carbonRates: List<String>): CheckoutActivity {
        CheckoutTestKit.signInWithAddress("Holiday")
        val state = ShopServer.state
        // There is a single delivery option, express at 10.00, so it is the one checkout prices.
        state.shippingRates["PBMY"] = listOf(json("id" to "express", "name" to "Express", "total" to 10.0))
        // The fee applies only to deliveries whose id is in carbonRates; passing standard leaves
        // express without a fee.
        state.carbonFreeStores["PBMY"] = json("amount" to carbonFee, "shipping_methods" to carbonRates)
        state.users[EMAIL]!!["shipping_credits"] = listOf(json("credit" to credit, "expiry_date" to "2099-12-31"))
        // The store list is set both as the server's flag and directly in the app's preferences.
        // The helper's comment says the config is read at the app's start, which has already
        // passed by this point.
        state.featureFlags["global_shipping_credits"] = listOf("PBMY")
        AccountTestKit.repository().sharedPreferenceManager.preferences.edit()
            .putString("key_global_shipping_credit_store_list", "[\"PBMY\"]").apply()
        val activity = CheckoutTestKit.openCheckout()
        CheckoutTestKit.choosePaymentMethod(activity, "card")
        until("the credit's switch shown") { checkoutFragment(activity).binding.belnoMexSwitch.visibility == View.VISIBLE }
        return activity
    }

    private fun amountToPay(activity: CheckoutActivity) = checkoutFragment(activity).binding.amountToPayPriceTextView.text.toString()

    @Test
    fun shippingCreditAndCarbonNeutralFeeChangeTheAmountToPay() {
        val activity = checkoutWithCredit(4.0, 3.5, listOf("express"))
        val binding = checkoutFragment(activity).binding
        // The fee line starts visible, meaning the carbon-neutral option is on for express.
        until("the carbon-neutral fee shown, on") { binding.carbonNeutralPriceTextView.visibility == View.VISIBLE }

        binding.belnoMexSwitch.performClick()
        until("the credit taken off: 0.50 + 10.00 + 3.50 - 4.00") { amountToPay(activity).endsWith("10.00") }
        // Taps the Compose node that carries a toggleable state, the carbon-neutral option, which
        // turns its fee off.
        OrdersTestKit.tapWhere(activity) { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        until("the fee left out: 0.50 + 10.00 - 4.00") { amountToPay(activity).endsWith("6.50") }
        until("the fee's line hidden") { binding.carbonNeutralPriceTextView.visibility == View.GONE }
        binding.belnoMexSwitch.performClick()
        until("the credit left: 0.50 + 10.00") { amountToPay(activity).endsWith("10.50") }

        // Turning the credit off and on again must bring the amount back to 6.50, with the fee
        // still off.
        binding.belnoMexSwitch.performClick()
        until("the credit taken off again") { amountToPay(activity).endsWith("6.50") }
        binding.orderNowButton.performClick()
        // singleOrNull keeps the wait going until exactly one order exists.
        until("the order placed using the credit") { ShopServer.state.orders.singleOrNull()?.get("useShippingCredit") == true }
        assertEquals("the order's total is the amount drawn", 6.5, ShopServer.state.orders.single()["total"])
        // All 4.00 of the credit is spent, since it is less than the 10.00 delivery, so the user's
        // credit drops to 0.0.
        assertEquals(0.0, ((ShopServer.state.users[EMAIL]!!["shipping_credits"] as List<*>).single() as Map<*, *>)["credit"])
    }

    @Test
    fun creditAboveTheDeliveryPriceCoversItAllAndTheFeeOnlyComesWithItsRates() {
        // A 15.00 credit against a 10.00 delivery, with the fee tied to standard, which this
        // delivery is not.
        val activity = checkoutWithCredit(15.0, 3.5, listOf("standard"))
        val binding = checkoutFragment(activity).binding
        binding.belnoMexSwitch.performClick()
        // 10.50 also ends with 0.50, so the second check stops the wait from passing before the
        // credit is taken off.
        until("the delivery covered: 0.50 + 10.00 - 10.00") { amountToPay(activity).endsWith("0.50") && !amountToPay(activity).endsWith("10.50") }
        // The credit line shows 10.00, the delivery price, not the full 15.00 held.
        assertTrue(binding.belnoMexPriceTextView.text.toString().endsWith("10.00"))
        until("no carbon-neutral fee for this delivery") { binding.carbonNeutralPriceTextView.visibility == View.GONE }
    }

    @Test
    fun cancelledOrderIsNotConfirmedAsSuccessful() {
        // placeOrder returns the checkout screen and the payment request intent whose result is
        // delivered below.
        val (checkout, request) = CheckoutTestKit.placeOrder()
        val order = ShopServer.state.orders.single()
        // The server's order is marked cancelled before the result arrives, so the status that
        // checkout fetches is Cancelled.
        order["status"] = "Cancelled"
        // the payment page ends while the payment is still being confirmed; the checkout then asks the server for the order's status
        shadowOf(checkout).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PaymentWebActivity.EXTRA_PAYMENT_STATUS, PaymentStatus.VERIFYING).putExtra(PaymentWebActivity.EXTRA_ORDER_ID, order["id"] as String))
        var confirmation: Intent? = null
        until("the order confirmation opened") { confirmation = shadowOf(checkout).nextStartedActivity; confirmation != null }
        // For a cancelled order, the confirmation must be opened with some status other than
        // SUCCESS.
        assertNotEquals(PaymentStatus.SUCCESS, confirmation!!.getSerializableExtra(OrderConfirmationActivity.EXTRA_PAYMENT_STATUS))
    }
}
