/*
 * Checks the cart item detail screen. A discount is written straight into the server's cart item,
 * the cart is opened and its first row tapped, and the detail screen is built from the intent that
 * tap started. Once the header names the product, tapping remove voucher and confirming the dialog
 * must empty the item's discounts on the server.
 */
package com.ixritra.android.page.cart

import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.openCart
import com.ixritra.android.page.cart.CommerceTestKit.signInWithCart
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.cart.cartdetail.CartDetailActivity
import com.ixritra.android.page.cart.cartdetail.CartDetailsFragment
import com.ixritra.android.page.cart.cartlist.CartListAdapter
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.stubs.Json
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Cart item detail: opened from the cart's row, it names the item's product and removes the item's voucher. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CartDetailJobTest {

    @Test
    fun removesTheVoucher() {
        signInWithCart("Holiday")
        val item = ShopServer.state.carts[EMAIL]!!.single()
        // The discount goes into the server's list before the cart opens, so the cart and the
        // detail screen both load the item already discounted. The cast is unchecked because the
        // map's values are untyped.
        @Suppress("UNCHECKED_CAST")
        (item["discounts"] as MutableList<Json>) += json("id" to 901, "voucher_code" to "WELCOME10", "percent" to 10, "discount_amount" to 0.0)
        val cart = openCart()
        CommerceTestKit.row<CartListAdapter.CartItemViewHolder>(cart.binding.cartsRecyclerView, 0).binding.cartItemLayout.performClick()
        val intent = CommerceTestKit.started(cart.requireActivity())
        assertEquals(CartDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(CartDetailActivity::class.java, intent).setup().get()
        val fragment = detail.supportFragmentManager.fragments.filterIsInstance<CartDetailsFragment>().single()
        // The product name comes from the server's answer, so waiting for it also waits for the
        // detail to finish loading before anything is drawn or tapped.
        until("the item's product named") { fragment.binding.header.projectTypeAndPagesTextView.text.toString() == "Photo Prints" }
        AccountTestKit.draw(detail, "cart-detail")

        fragment.binding.header.removeVoucherTextView.performClick()
        CommerceTestKit.tapOkay(detail)
        // item is the server's own map and discounts is read again on each poll, so the check sees
        // the server's state whether the list was emptied or replaced.
        until("the voucher removed on the server") { (item["discounts"] as List<*>).isEmpty() }
    }
}
