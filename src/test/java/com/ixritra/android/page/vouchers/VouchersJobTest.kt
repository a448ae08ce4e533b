package com.ixritra.android.page.vouchers

import android.content.Intent
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ixritra.android.R
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.orders.OrdersTestKit
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.widgets.CellVoucher
import app.voucher.VoucherProductsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Voucher wallet: a code typed on the active list is claimed on the server and listed in the wallet; a voucher's details,
 * used now, show the products that it can be used on.
 */
@RunWith(RobolectricTestRunner::class)
class VouchersJobTest {

    @Test
    fun claimsATypedCodeIntoTheWallet() {
        CommerceTestKit.signInWithCart()
        val intent = Intent(RuntimeEnvironment.getApplication(), VouchersActivity::class.java) // as the profile's vouchers row starts it
        val activity = Robolectric.buildActivity(VouchersActivity::class.java, intent).setup().get()
        val list = activeList(activity)
        list.binding.voucherEditText.setText("WELCOME10")
        list.binding.saveVoucherButton.performClick()
        until("the voucher held on the server") { ShopServer.state.vouchers[EMAIL].orEmpty().any { it["voucher_code"] == "WELCOME10" } }
        until("the wallet lists it") { list.binding.vouchersRecyclerView.adapter!!.itemCount == 1 }
        assertEquals("", list.binding.voucherEditText.text.toString())
    }

    private fun activeList(activity: VouchersActivity): VoucherListFragment {
        lateinit var list: VoucherListFragment
        until("the active list shown") {
            activity.supportFragmentManager.fragments.filterIsInstance<VoucherListFragment>().firstOrNull()?.also { list = it }?.view != null
        }
        return list
    }

    private fun cells(view: View): List<CellVoucher> =
        if (view is CellVoucher) listOf(view) else if (view is ViewGroup) (0 until view.childCount).flatMap { cells(view.getChildAt(it)) } else emptyList()

    @Test
    fun voucherDetailsUsedNowShowTheProductsItIsFor() {
        CatalogueKit.signedInWithCatalogue()
        ShopServer.state.collect(EMAIL, ShopServer.state.promotions.single { it["code"] == "PRINTS20" })
        val activity = Robolectric.buildActivity(VouchersActivity::class.java, Intent(RuntimeEnvironment.getApplication(), VouchersActivity::class.java)).setup().get()
        val list = activeList(activity)
        until("the voucher listed") { cells(list.binding.vouchersRecyclerView).size == 1 }
        cells(list.binding.vouchersRecyclerView).single().binding.voucherLayout.performClick()
        val intent = started(activity)
        assertEquals(VoucherDetailActivity::class.java.name, intent.component!!.className)
        assertFalse(intent.getBooleanExtra("APPLY_MODE", true))

        val detail = Robolectric.buildActivity(VoucherDetailActivity::class.java, intent).setup().get()
        val useNow = RuntimeEnvironment.getApplication().getString(R.string.vouchers_use_now)
        OrdersTestKit.tapWhere(detail) { it.label().equals(useNow, ignoreCase = true) }
        until("the details closed") { detail.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        until("the voucher's products (the prints' sizes) listed") {
            (activity.supportFragmentManager.fragments.filterIsInstance<VoucherProductsFragment>().singleOrNull()
                ?.takeIf { it.view != null }?.binding?.recyclerView?.adapter?.itemCount ?: 0) > 0
        }
    }
}
