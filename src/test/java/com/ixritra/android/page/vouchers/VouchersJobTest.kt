/*
 * Drives the voucher wallet screens against the stub shop server: a typed code is claimed and
 * listed, a held voucher's details show each term, and "use now" on a voucher's details brings the
 * wallet back with only the products that voucher applies to. Each test builds VouchersActivity as
 * the profile starts it. It then waits, through activeList, for the list fragment's view, and
 * finds voucher rows with cells, a recursive walk of the view tree. A details screen is built by
 * hand from the intent the wallet started, and its result is handed back to the wallet with
 * receiveResult.
 */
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
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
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
 * used now, show the products that it (not another voucher held) can be used on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VouchersJobTest {

    /**
     * The claim is asynchronous, so the test first polls the server and then the wallet's adapter;
     * only after both does it check that the input field is empty.
     */
    @Test
    fun claimsATypedCodeIntoTheWallet() {
        CommerceTestKit.signInWithCart()
        val intent = Intent(RuntimeEnvironment.getApplication(), VouchersActivity::class.java) // as the profile's vouchers row starts it
        val activity = Robolectric.buildActivity(VouchersActivity::class.java, intent).setup().get()
        val list = activeList(activity)
        list.binding.voucherEditText.setText("WELCOME10")
        list.binding.saveVoucherButton.performClick()
        // orEmpty lets the wait keep polling while the user has no voucher entry yet, instead of
        // failing on a null list.
        until("the voucher held on the server") { ShopServer.state.vouchers[EMAIL].orEmpty().any { it["voucher_code"] == "WELCOME10" } }
        // The count must reach exactly 1, so any other voucher already held would keep this wait
        // from ending.
        until("the wallet lists it") { list.binding.vouchersRecyclerView.adapter!!.itemCount == 1 }
        assertEquals("", list.binding.voucherEditText.text.toString())
    }

    /**
     * Fragments attach after setup, so this polls until the first VoucherListFragment exists and
     * has a view. The lateinit is assigned inside the condition through also, and it is read only
     * after until has returned, which happens once the condition held.
     */
    private fun activeList(activity: VouchersActivity): VoucherListFragment {
        lateinit var list: VoucherListFragment
        until("the active list shown") {
            activity.supportFragmentManager.fragments.filterIsInstance<VoucherListFragment>().firstOrNull()?.also { list = it }?.view != null
        }
        return list
    }

    /**
     * Stops at a CellVoucher without searching inside it, and returns empty for plain views. On a
     * RecyclerView it finds only rows that are currently attached as children.
     */
    private fun cells(view: View): List<CellVoucher> =
        if (view is CellVoucher) listOf(view) else if (view is ViewGroup) (0 until view.childCount).flatMap { cells(view.getChildAt(it)) } else emptyList()

    /** A voucher's terms, a list item a line as the shop writes them, are each shown on its details. */
    @Test
    fun voucherDetailsShowEveryTerm() {
        CatalogueKit.signedInWithCatalogue()
        // collect returns the held voucher's map, and its promotion_tnc is set to an HTML list of
        // two items that the details screen must show as separate lines.
        ShopServer.state.collect(EMAIL, ShopServer.state.promotions.single { it["code"] == "WELCOME10" })["promotion_tnc"] =
            "<ul>\n<li>One voucher per order</li>\n<li>Not valid with other offers</li>\n</ul>"
        val activity = Robolectric.buildActivity(VouchersActivity::class.java, Intent(RuntimeEnvironment.getApplication(), VouchersActivity::class.java)).setup().get()
        val list = activeList(activity)
        until("the voucher listed") { cells(list.binding.vouchersRecyclerView).size == 1 }
        cells(list.binding.vouchersRecyclerView).single().binding.voucherLayout.performClick()
        // started(activity) is the intent the cell's click started, so the details open on the
        // voucher that was tapped.
        val detail = Robolectric.buildActivity(VoucherDetailActivity::class.java, started(activity)).setup().get()
        // containsAll passes whatever the order of the terms and whatever other text the screen
        // holds.
        until("both terms shown") { AccountTestKit.nodes(detail).map { it.label() }.containsAll(listOf("One voucher per order", "Not valid with other offers")) }
    }

    @Test
    fun voucherDetailsUsedNowShowTheProductsItIsFor() {
        CatalogueKit.signedInWithCatalogue()
        // PRINTS20 is the one opened below; WELCOME10 applies to any product, so any Photo Book or
        // Canvas entry in the final list would mean the wrong voucher's products were used.
        ShopServer.state.collect(EMAIL, ShopServer.state.promotions.single { it["code"] == "PRINTS20" })
        ShopServer.state.collect(EMAIL, ShopServer.state.promotions.single { it["code"] == "WELCOME10" }) // for any product
        val activity = Robolectric.buildActivity(VouchersActivity::class.java, Intent(RuntimeEnvironment.getApplication(), VouchersActivity::class.java)).setup().get()
        val list = activeList(activity)
        until("the vouchers listed") { cells(list.binding.vouchersRecyclerView).size == 2 }
        AccountTestKit.draw(activity, "vouchers")
        // The row is picked by "prints" in its title; single fails if no row matches or both do.
        cells(list.binding.vouchersRecyclerView).single { "prints" in it.binding.voucherTitleTextView.text }.binding.voucherLayout.performClick()
        val intent = started(activity)
        assertEquals(VoucherDetailActivity::class.java.name, intent.component!!.className)
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(intent.getBooleanExtra("APPLY_MODE", true))

        val detail = Robolectric.buildActivity(VoucherDetailActivity::class.java, intent).setup().get()
        val useNow = RuntimeEnvironment.getApplication().getString(R.string.vouchers_use_now)
        OrdersTestKit.tapWhere(detail) { it.label().equals(useNow, ignoreCase = true) }
        until("the details closed") { detail.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        // The details were built by hand, so their result intent is passed back to the wallet as
        // if it had returned.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        lateinit var products: RecyclerView
        until("the voucher's products listed") {
            // singleOrNull gives null while there are no such fragments or several, so the wait
            // continues until exactly one has a view and a non-empty adapter.
            activity.supportFragmentManager.fragments.filterIsInstance<VoucherProductsFragment>().singleOrNull()
                ?.takeIf { it.view != null }?.binding?.recyclerView?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }?.also { products = it } != null
        }
        CommerceTestKit.row<RecyclerView.ViewHolder>(products, 0)
        AccountTestKit.draw(activity, "voucher-products")
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        val drawn = texts(products)
        // "4R" must be drawn and none of the other products' names or sizes; drawn goes in the
        // message to show what was found.
        assertTrue("the prints' sizes, and only they: $drawn", "4R" in drawn && drawn.none { it in listOf("Photo Book", "Canvas", "8x8", "12x12") })
    }
}
