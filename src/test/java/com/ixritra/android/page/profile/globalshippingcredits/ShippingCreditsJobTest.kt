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
}
