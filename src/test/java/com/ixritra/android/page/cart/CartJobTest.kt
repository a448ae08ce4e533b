package com.ixritra.android.page.cart

import com.ixritra.android.R
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.openCart
import com.ixritra.android.page.cart.CommerceTestKit.signInWithCart
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/** The cart: the server's items are listed, edit mode deletes the chosen items, a quantity change reaches the server. */
@RunWith(RobolectricTestRunner::class)
class CartJobTest {

    @Test
    fun listsItemsDeletesInEditModeAndChangesQuantity() {
        signInWithCart("Holiday", "Birthday")
        val fragment = openCart()
        assertEquals(listOf("Holiday", "Birthday"), fragment.cartListAdapter.cartItems.map { it.cartProductDetail?.name })

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_edit))
        until("edit mode") { fragment.cartListAdapter.inDeleteMode }
        fragment.cartViewModel.getCart()!!.cartItems!![1].isSelectedForDelete = true // as a tap on the row in edit mode does
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_delete))
        until("the chosen item left the server's cart") { ShopServer.state.carts[EMAIL]!!.size == 1 }
        assertEquals("Holiday", (ShopServer.state.carts[EMAIL]!!.single()["cart_itemable"] as Map<*, *>)["name"])
        until("the list shows one item") { fragment.cartListAdapter.itemCount == 1 }

        fragment.onQuantityChanged(fragment.cartListAdapter.cartItems.single(), 0, 3, false)
        until("the server's quantity changed") { ShopServer.state.carts[EMAIL]!!.single()["quantity"] == 3 }
    }
}
