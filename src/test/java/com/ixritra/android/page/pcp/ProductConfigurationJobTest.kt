package com.ixritra.android.page.pcp

import android.content.Intent
import android.view.View
import com.ixritra.android.R
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.cart.cartlist.CartActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A partner's size configured step by step: its size, then a frame that the size allows, its price, and the cart. */
@RunWith(RobolectricTestRunner::class)
class ProductConfigurationJobTest {

    @Test
    fun chooseSizeThenFrameAndAddToCart() {
        CatalogueKit.signedInWithCatalogue()
        // As the partner's products start it for the size chosen (the canvas).
        val intent = Intent(CatalogueKit.app, ProductConfigurationActivity::class.java).putExtra("extra_product_id", "3")
        val screen = Robolectric.buildActivity(ProductConfigurationActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        // The first size and its first frame come chosen, so the price shows; the small size takes no oak frame.
        until("the price shown") { textView(root, "MYR 60.00") != null }
        assertNull(textView(root, "Oak"))

        textView(root, "16x20")!!.performClick()
        until("the oak frame offered") { textView(root, "Oak") != null }
        textView(root, "Oak")!!.performClick()
        until("oak chosen") { (textView(root, "Oak") as? android.widget.RadioButton)?.isChecked == true }
        screen.findViewById<View>(R.id.addToCartButton).performClick()

        assertEquals(CartActivity::class.java.name, started(screen).component!!.className)
        val item = ShopServer.state.carts.getValue("ann@example.com").single()
        assertEquals("canvas-16x20-oak", ShopServer.state.projects.getValue(item["project_uuid"] as String)["sku"])
    }
}
