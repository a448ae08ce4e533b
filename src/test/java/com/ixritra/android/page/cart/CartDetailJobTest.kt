package com.ixritra.android.page.cart

import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.openCart
import com.ixritra.android.page.cart.CommerceTestKit.signInWithCart
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.cart.cartdetail.CartDetailActivity
import com.ixritra.android.page.cart.cartdetail.CartDetailsFragment
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.Json
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Cart item detail: opened from the cart's row, it removes the item's voucher. */
@RunWith(RobolectricTestRunner::class)
class CartDetailJobTest {

    @Test
    fun removesTheVoucher() {
        signInWithCart("Holiday")
        val item = ShopServer.state.carts[EMAIL]!!.single()
        @Suppress("UNCHECKED_CAST")
        (item["discounts"] as MutableList<Json>) += json("id" to 901, "voucher_code" to "WELCOME10", "percent" to 10, "discount_amount" to 0.0)
        val cart = openCart()
        cart.onItemClick(cart.cartListAdapter.cartItems.single())
        val intent = CommerceTestKit.started(cart.requireActivity())
        assertEquals(CartDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(CartDetailActivity::class.java, intent).setup().get()
        val fragment = detail.supportFragmentManager.fragments.filterIsInstance<CartDetailsFragment>().single()

        fragment.binding.header.removeVoucherTextView.performClick()
        var confirm: CustomDialogFragment? = null
        until("the removal asked") { confirm = detail.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().lastOrNull(); confirm != null }
        confirm!!.okayListener!!.onOkayClicked(confirm!!)
        until("the voucher removed on the server") { (item["discounts"] as List<*>).isEmpty() }
    }
}
