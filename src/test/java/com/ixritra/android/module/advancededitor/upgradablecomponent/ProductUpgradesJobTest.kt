package com.ixritra.android.module.advancededitor.upgradablecomponent

import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.cart.cartdetail.CartDetailActivity
import com.ixritra.android.page.cart.cartlist.CartListAdapter
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 7: a cart item's upgrades, opened from its detail, each with the price the shop asks over what the item holds; leaving the screen upgrades the item in the cart. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProductUpgradesJobTest {
    @Test
    fun leavingWithALargerSizeUpgradesTheCartItem() {
        CommerceTestKit.signInWithCart("Wall art")
        val cart = CommerceTestKit.openCart()
        // The item's detail, from the cart's row.
        CommerceTestKit.row<CartListAdapter.CartItemViewHolder>(cart.binding.cartsRecyclerView, 0).binding.cartItemLayout.performClick()
        val detail = Robolectric.buildActivity(CartDetailActivity::class.java, started(cart.requireActivity())).setup().get()
        CatalogueKit.tap(detail, "4R") // the item's size
        val screen = Robolectric.buildActivity(ProductUpgradesActivity::class.java, started(detail)).setup().get()

        // 8R costs RM2.00, the item's 4R RM0.50
        CatalogueKit.waitFor("the upgrades listed") { textView(screen.window.decorView, "8R") }
        AccountTestKit.draw(screen, "product-upgrades")
        CatalogueKit.waitFor("the sizes' prices") { textView(screen.window.decorView, "+ 1.50") }
        CatalogueKit.tap(screen, "8R")
        screen.onBackPressed()
        until("the screen closed") { screen.isFinishing }
        val item = ShopServer.state.carts.values.flatten().single()
        assertEquals("8R", (ShopServer.state.projects.getValue(item["project_uuid"] as String)["attribute_values"] as Map<*, *>)["product_config"])
        assertEquals(2.0, item["unit_price"])
    }
}
