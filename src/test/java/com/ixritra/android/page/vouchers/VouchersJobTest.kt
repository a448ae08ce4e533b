package com.ixritra.android.page.vouchers

import android.content.Intent
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Voucher wallet: a code typed on the active list is claimed on the server and listed in the wallet. */
@RunWith(RobolectricTestRunner::class)
class VouchersJobTest {

    @Test
    fun claimsATypedCodeIntoTheWallet() {
        CommerceTestKit.signInWithCart()
        val intent = Intent(RuntimeEnvironment.getApplication(), VouchersActivity::class.java) // as the profile's vouchers row starts it
        val activity = Robolectric.buildActivity(VouchersActivity::class.java, intent).setup().get()
        lateinit var list: VoucherListFragment
        until("the active list shown") {
            activity.supportFragmentManager.fragments.filterIsInstance<VoucherListFragment>().firstOrNull()?.also { list = it }?.view != null
        }
        list.binding.voucherEditText.setText("WELCOME10")
        list.binding.saveVoucherButton.performClick()
        until("the voucher held on the server") { ShopServer.state.vouchers[EMAIL].orEmpty().any { it["voucher_code"] == "WELCOME10" } }
        until("the wallet lists it") { list.binding.vouchersRecyclerView.adapter!!.itemCount == 1 }
        assertEquals("", list.binding.voucherEditText.text.toString())
    }
}
