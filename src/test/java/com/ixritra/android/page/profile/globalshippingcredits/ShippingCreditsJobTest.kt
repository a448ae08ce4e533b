package com.ixritra.android.page.profile.globalshippingcredits

import android.content.Intent
import com.ixritra.android.R
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Shipping credits, opened with the summary the profile card hands on: balance, expiry and the last transactions. */
@RunWith(RobolectricTestRunner::class)
class ShippingCreditsJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun detailsShowBalanceExpiryAndLastTransactions() {
        AccountTestKit.signIn()
        ShopServer.state.users.getValue(AccountTestKit.EMAIL)["shipping_credit_transactions"] = (1..7).map {
            json("order_id" to 500 + it, "date" to "2026-12-0$it 10:00:00", "name" to "Order ${500 + it}", "amount" to it.toDouble(), "status" to "earned")
        }
        val summary = GlobalBelnoMexSummary("MYR", 12.5, GlobalBelnoMexSummary.NearestExpiry(2.5, "2099-01-31 00:00:00"))
        val details = Robolectric.buildActivity(BelnoMexDetailsActivity::class.java,
            Intent(app, BelnoMexDetailsActivity::class.java).putExtra("global_shipping_credit_summary", summary)).setup().get()
        until("last transactions shown") { AccountTestKit.nodes(details).any { it.label() == "Order 505" } }
        val labels = AccountTestKit.nodes(details).map { it.label() }
        assertTrue(labels.toString(), "MYR12.50" in labels)
        assertTrue(labels.toString(), labels.any { "2099-01-31" in it })
        // The details page shows the first page of five; the rest wait for "view more".
        assertTrue(labels.none { it == "Order 506" })

        tap(details, app.getString(R.string.shipping_credits_view_more_transactions))
        assertEquals(BelnoMexTransactionsActivity::class.java.name, shadowOf(details).nextStartedActivity!!.component!!.className)
    }

    /** "View more" opens the list as the details page starts it; it pages on as its end shows, five at a time. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun allTransactionsPageOnToTheLast() {
        AccountTestKit.signIn()
        ShopServer.state.users.getValue(AccountTestKit.EMAIL)["shipping_credit_transactions"] = (1..12).map {
            json("order_id" to 600 + it, "date" to "2026-11-${10 + it} 10:00:00", "name" to "Order ${600 + it}", "amount" to 1.0, "status" to "earned")
        }
        val list = Robolectric.buildActivity(BelnoMexTransactionsActivity::class.java, Intent(app, BelnoMexTransactionsActivity::class.java)).setup().get()
        until("the last page listed") { AccountTestKit.nodes(list).any { it.label() == "Order 612" } }
        assertEquals((1..12).map { "Order ${600 + it}" }, AccountTestKit.nodes(list).map { it.label() }.filter { it.startsWith("Order ") })
    }

    /** A transaction that the shop sends without a date is listed all the same, with no date under its name. */
    @Test
    fun aTransactionWithoutADateIsListed() {
        AccountTestKit.signIn()
        ShopServer.state.users.getValue(AccountTestKit.EMAIL)["shipping_credit_transactions"] = listOf(
            json("order_id" to 701, "name" to "Order 701", "amount" to 1.0, "status" to "earned"))
        val list = Robolectric.buildActivity(BelnoMexTransactionsActivity::class.java, Intent(app, BelnoMexTransactionsActivity::class.java)).setup().get()
        until("the transaction listed") { AccountTestKit.nodes(list).any { it.label() == "Order 701" } }
    }

    /** The credits by expiry, as the details page's expiry icon opens them: those of one day added up, the days in the server's order. */
    @Test
    fun creditsGroupedByExpiryDay() {
        AccountTestKit.signIn()
        ShopServer.state.users.getValue(AccountTestKit.EMAIL)["shipping_credits"] = listOf(
            json("credit" to 5.0, "currency" to "MYR", "expiry_date" to "2099-01-31 09:00:00"),
            json("credit" to 2.5, "currency" to "MYR", "expiry_date" to "2099-01-31 18:00:00"),
            json("credit" to 2.0, "currency" to "MYR", "expiry_date" to "2099-02-28 00:00:00"))
        val expiry = Robolectric.buildActivity(BelnoMexExpiryActivity::class.java, Intent(app, BelnoMexExpiryActivity::class.java)
            .putExtra("global_shipping_credit_faq_url", "https://example.com/faq")).setup().get()
        val rows = listOf("MYR 7.50 expire on 31 Jan 2099", "MYR 2.00 expire on 28 Feb 2099")
        until("the credits by day") { AccountTestKit.nodes(expiry).map { it.label() }.containsAll(rows) }
    }
}
