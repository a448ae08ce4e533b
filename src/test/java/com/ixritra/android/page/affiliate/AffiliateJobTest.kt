/*
 * Seeds the stub ShopServer with affiliate CAFE1 offering promotion 2, then opens
 * AffiliateInformationActivity with that code as its affiliateCode extra. The fragment's bound
 * views and its voucher adapter fill asynchronously, so each is polled before asserting.
 * Collecting the voucher is checked on the server, in the list of vouchers kept for the signed-in
 * email.
 */
package com.ixritra.android.page.affiliate

import android.content.Intent
import app.affiliate.ui.AffiliateVoucherAdapter
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The affiliate page as the QR scanner opens it: the affiliate's details and vouchers, and collecting one. */
@RunWith(RobolectricTestRunner::class)
class AffiliateJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun showsAffiliateAndCollectsVoucher() {
        AccountTestKit.signIn()
        // promotions holds only the id 2; the voucher name asserted below is not set here, so it
        // comes from the stub's own data for that promotion.
        ShopServer.state.affiliates["CAFE1"] = json("affiliate_name" to "Cafe One", "affiliate_address" to "1 Jalan Ampang",
            "affiliate_group_description" to "Coffee", "promotions" to listOf(2))
        val activity = Robolectric.buildActivity(AffiliateInformationActivity::class.java,
            Intent(app, AffiliateInformationActivity::class.java).putExtra("affiliateCode", "CAFE1")).setup().get()
        // single() fails unless exactly one such fragment is attached.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<AffiliateInformationFragment>().single()
        until("affiliate shown") { page.binding.affiliateNameTextView.text.toString() == "Cafe One" }
        assertEquals("1 Jalan Ampang", page.binding.affiliateLocationTextView.text.toString())
        val adapter = page.binding.voucherRecyclerView.adapter as AffiliateVoucherAdapter
        until("vouchers listed") { adapter.vouchers.isNotEmpty() }
        assertEquals("20% off prints", adapter.vouchers.single().name)

        // The fragment's click handler is called directly instead of tapping the list item.
        page.onVoucherClicked(adapter.vouchers.single())
        // Passes once any voucher stored for EMAIL carries promotion_id 2.
        until("voucher collected") { ShopServer.state.vouchers[AccountTestKit.EMAIL]?.any { it["promotion_id"] == 2 } == true }
    }
}
