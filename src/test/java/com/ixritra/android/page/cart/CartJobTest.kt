/*
 * Runs one cart session against ShopServer. Two items are listed, edit mode is entered from the
 * toolbar, the second row is marked and deleted, and the remaining row's quantity is raised. Each
 * step waits on the server's cart or on the fragment's views, because the adapter, menu and totals
 * update after asynchronous server calls.
 */
package com.ixritra.android.page.cart

import android.view.View
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.EditorPagesJobTest.Companion.tapDrawn
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.openCart
import com.ixritra.android.page.cart.CommerceTestKit.signInWithCart
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.cart.cartlist.CartFragment
import com.ixritra.android.page.cart.cartlist.CartListAdapter
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The cart: the server's items are drawn as rows; in edit mode a tapped row is deleted; a quantity changed on a row reaches
 * the server; the total follows each change and checkout is open again after the delete.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CartJobTest {

    /**
     * Shortcut to the binding of the row drawn at a position; it waits until that row is laid out.
     */
    private fun CartFragment.row(position: Int) = CommerceTestKit.row<CartListAdapter.CartItemViewHolder>(binding.cartsRecyclerView, position).binding

    @Test
    fun listsItemsDeletesInEditModeAndChangesQuantity() {
        signInWithCart("Holiday", "Birthday")
        val fragment = openCart()
        val activity = fragment.requireActivity()
        // Rows follow the order in which the items were added to the server's cart.
        assertEquals(listOf("Holiday", "Birthday"), (0..1).map { fragment.row(it).cartTitleTextView.text.toString() })
        val total = { fragment.binding.subtotalText.text.toString() }
        // Each item costs 0.50, so two give 1.00. Only the end of the text is compared, which
        // leaves any currency prefix out.
        until("the total of both shown") { total().endsWith("1.00") }
        val shown = { id: Int -> fragment.menu!!.findItem(id).isVisible }
        // The fragment's menu must exist by now; outside edit mode only Edit is visible.
        until("the bar offers Edit, not Done or Delete") { shown(R.id.action_edit) && !shown(R.id.action_done) && !shown(R.id.action_delete) }
        AccountTestKit.draw(activity, "cart")

        tapDrawn(activity, R.id.action_edit)
        until("edit mode") { fragment.cartListAdapter.inDeleteMode }
        // In edit mode a row tap marks Birthday for deletion instead of opening its detail. The
        // marked row is what enables the toolbar's delete action.
        fragment.row(1).cartItemLayout.performClick()
        until("the bar's DELETE enabled by the marked row") { activity.findViewById<View>(R.id.action_delete)?.isEnabled == true }
        tapDrawn(activity, R.id.action_delete)
        until("the chosen item left the server's cart") { ShopServer.state.carts[EMAIL]!!.size == 1 }
        assertEquals("Holiday", (ShopServer.state.carts[EMAIL]!!.single()["cart_itemable"] as Map<*, *>)["name"])
        until("the list shows one item") { fragment.cartListAdapter.itemCount == 1 }
        until("the total of the one left") { total().endsWith("0.50") }
        assertTrue(fragment.binding.checkoutButton.isEnabled)

        fragment.row(0).cartQuantityView.binding.firstView.performClick() // the row's "+"
        // The quantity goes from 1 to 2 on the server, and the total becomes 2 × 0.50 = 1.00.
        until("the server's quantity changed") { ShopServer.state.carts[EMAIL]!!.single()["quantity"] == 2 }
        until("the total follows the quantity") { total().endsWith("1.00") }
    }
}
