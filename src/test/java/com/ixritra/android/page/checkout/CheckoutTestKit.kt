package com.ixritra.android.page.checkout

import android.content.Intent
import android.webkit.WebView
import app.checkout.address.PaymentMethodFragment
import app.checkout.address.PaymentMethodListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** What the checkout and payment tests share: a shopper with an address, the checkout opened from her cart, an order placed. */
internal object CheckoutTestKit {

    /** Ann is signed in with [projects] in her cart and one Malaysian address, her default for delivery and billing. */
    fun signInWithAddress(vararg projects: String) {
        CommerceTestKit.signInWithCart(*projects)
        ShopServer.state.addresses[EMAIL] = mutableListOf(json("id" to "50", "first_name" to "Ann", "last_name" to "Lee",
            "street1" to "1 Jalan Ampang", "city" to "Kuala Lumpur", "state" to "Kuala Lumpur", "postcode" to "50450",
            "country_code" to "MY", "country_name" to "Malaysia", "telephone_number" to "0123456789",
            "is_default_shipping" to true, "is_default_billing" to true, "user_id" to "7"))
    }

    /** Opens the cart, taps its checkout button and starts the checkout that it asks for; waits for the server's checkout. */
    fun openCheckout(): CheckoutActivity {
        val cart = CommerceTestKit.openCart()
        cart.binding.checkoutButton.performClick()
        val intent = CommerceTestKit.started(cart.requireActivity())
        assertEquals(CheckoutActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(CheckoutActivity::class.java, intent).setup().get()
        CommerceTestKit.row<RecyclerView.ViewHolder>(checkoutFragment(activity).binding.checkoutAddressesRecyclerView, 0) // the checkout loaded
        return activity
    }

    fun checkoutFragment(activity: CheckoutActivity): CheckoutFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<CheckoutFragment>().single()

    /** Opens the payment methods from the checkout, taps [methodId]'s row and proceeds back to the checkout. */
    fun choosePaymentMethod(activity: CheckoutActivity, methodId: String) {
        val checkoutView = checkoutFragment(activity).requireView()
        checkoutFragment(activity).binding.selectPaymentMethodButton.performClick()
        lateinit var methods: PaymentMethodFragment
        until("the payment methods shown") {
            activity.supportFragmentManager.fragments.filterIsInstance<PaymentMethodFragment>().firstOrNull()?.also { methods = it } != null &&
                checkoutView.parent == null // the checkout's view has left (its fade has ended)
        }
        val list = methods.binding!!.statefulRecycler
        var position = -1
        until("the method listed") { position = (list.adapter as PaymentMethodListAdapter).methods.indexOfFirst { it.id == methodId }; position >= 0 }
        val row = CommerceTestKit.row<PaymentMethodListAdapter.PaymentMethodViewHolder>(list, position)
        AccountTestKit.draw(activity, "payment-methods")
        row.binding.containerLayout.performClick()
        methods.binding!!.actionButton.performClick()
        until("back on the checkout with the method chosen") {
            activity.supportFragmentManager.fragments.filterIsInstance<CheckoutFragment>().singleOrNull()?.view != null &&
                checkoutFragment(activity).binding.selectedPaymentMethod.visibility == android.view.View.VISIBLE
        }
    }

    /** Places Ann's order by card; returns the checkout and the intent of the payment page it started. */
    fun placeOrder(): Pair<CheckoutActivity, Intent> {
        signInWithAddress("Holiday")
        val activity = openCheckout()
        choosePaymentMethod(activity, "card")
        checkoutFragment(activity).binding.orderNowButton.performClick()
        return activity to CommerceTestKit.started(activity)
    }

    /**
     * What a browser engine does with the page that [webView] was told to load (Robolectric's WebView
     * loads nothing): follows the server's redirects, tells the page's client where it finished, and
     * answers a script that reads the page with the page's HTML.
     */
    fun browse(webView: WebView) {
        val shadow = shadowOf(webView)
        val connection = URL(shadow.lastLoadedUrl).openConnection() as HttpURLConnection
        val html = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
        shadow.webViewClient.onPageFinished(webView, connection.url.toString())
        shadow.lastEvaluatedJavascriptCallback?.onReceiveValue(Gson().toJson(html))
    }
}
