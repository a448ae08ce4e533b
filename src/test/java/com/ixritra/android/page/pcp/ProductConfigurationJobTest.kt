/*
 * One Robolectric test walks a configurable product from ProductsDetailActivity (menu "3") through
 * its family and size lists. It continues into ProductConfigurationActivity, built from the intent
 * that started(product) returns. On the configuration screen it works only through shown text: MYR
 * price strings, size radio buttons by their labels and frames by name. CatalogueKit.textView only
 * matches views that are shown, so a missing option reads as null. The test ends by adding to the
 * cart and checking the stub server's cart item for Ann: its project's SKU and its unit price.
 */
package com.ixritra.android.page.pcp

import android.view.View
import android.widget.RadioButton
import com.ixritra.android.R
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.cart.cartlist.CartActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.CatalogueKit.tap
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.page.products.ProductSizeFragment
import com.ixritra.android.page.products.ProductsDetailActivity
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.ixritra.android.module.advancededitor.EditorPagesJobTest.Companion.tapDrawn
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.ixritra.android.page.profile.AccountTestKit

/** A configurable size from its product's page, configured step by step: its size, then a frame that the size allows, the price they make, and the cart. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProductConfigurationJobTest {

    @Test
    fun chooseSizeThenFrameAndAddToCart() {
        // Seeds Ann in the PBMY store with MYR currency, logs her in and syncs the product menus
        // as the home page does.
        CatalogueKit.signedInWithCatalogue()
        val product = Robolectric.buildActivity(ProductsDetailActivity::class.java,
            ProductsDetailActivity.createIntent(CatalogueKit.app, "3")).setup().get()
        AccountTestKit.draw(product, "product-families")
        tap(product, "Canvas")
        // singleOrNull only matches once the sizes fragment is the sole fragment.
        CatalogueKit.waitFor("the sizes") { product.supportFragmentManager.fragments.singleOrNull() as? ProductSizeFragment }
        AccountTestKit.draw(product, "product-sizes")
        tap(product, "16x20")
        tapDrawn(product, R.id.action_product_next) // the bar's Select
        // The configuration screen is built from the intent that started(product) returns.
        val screen = Robolectric.buildActivity(ProductConfigurationActivity::class.java, started(product)).setup().get()
        val root = screen.window.decorView
        // The size picked and its first frame come chosen, so its price shows; the large size offers the oak frame.
        until("the picked size's price shown") { textView(root, "MYR 85.00") != null }
        // The size picked on the product page arrives already checked.
        assertTrue((textView(root, "16x20") as RadioButton).isChecked)
        textView(root, "12x12")!!.performClick()
        // Switching to 12x12 gives 60.00, and Oak disappears because textView only matches shown
        // views.
        until("the small size takes no oak frame") { textView(root, "MYR 60.00") != null && textView(root, "Oak") == null }

        textView(root, "16x20")!!.performClick()
        until("the oak frame offered") { textView(root, "Oak") != null }
        textView(root, "Oak")!!.performClick()
        // 16x20 with its first frame shows MYR 85.00; the same size in oak shows MYR 100.00.
        until("the price of the large size in oak") { textView(root, "MYR 100.00") != null }
        AccountTestKit.draw(screen, "product-configuration")
        screen.findViewById<View>(R.id.addToCartButton).performClick()

        assertEquals(CartActivity::class.java.name, started(screen).component!!.className)
        // getValue fails if Ann has no cart, and single() asserts it holds exactly one item.
        val item = ShopServer.state.carts.getValue("ann@example.com").single()
        // The cart item points at a project through project_uuid, and that project's SKU joins
        // family, size and frame.
        assertEquals("canvas-16x20-oak", ShopServer.state.projects.getValue(item["project_uuid"] as String)["sku"])
        // The stored unit price is the Double 100.0, the same as the MYR 100.00 shown.
        assertEquals(100.0, item["unit_price"])
    }
}
