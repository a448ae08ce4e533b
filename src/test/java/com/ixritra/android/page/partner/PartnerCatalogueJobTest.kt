package com.ixritra.android.page.partner

import com.ixritra.android.R
import com.ixritra.android.page.newarrivals.NewArrivalsActivity
import com.ixritra.android.page.pcp.ProductConfigurationActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.CatalogueKit.nextStarted
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A partner from the new arrivals: its categories, a category's sizes with prices, the size chosen goes on to its configuration. */
@RunWith(RobolectricTestRunner::class)
class PartnerCatalogueJobTest {

    @Test
    fun partnerCategoryThenSizeOpensConfiguration() {
        CatalogueKit.signedInWithCatalogue()
        fun product(id: Int, name: String, price: Double) =
            json("id" to id, "displayName" to name, "unitPrice" to price, "currency" to "MYR", "friendlyUrl" to name.lowercase(), "images" to listOf<String>())
        ShopServer.state.partners += json("id" to 5, "code" to "arthouse", "displayName" to "Art House", "isActive" to true, "categories" to listOf(
            json("id" to 51, "code" to "posters", "displayName" to "Posters", "products" to listOf(product(501, "A3 Poster", 30.0), product(502, "A2 Poster", 45.0))),
            json("id" to 52, "code" to "mugs", "displayName" to "Mugs", "products" to listOf(product(503, "Mug", 25.0)))))

        val arrivals = Robolectric.buildActivity(NewArrivalsActivity::class.java).setup().get()
        AccountTestKit.tap(arrivals, "Art House")
        val screen = Robolectric.buildActivity(PartnerProductsActivity::class.java, nextStarted(arrivals)).setup().get()
        CatalogueKit.tap(screen, "Posters")
        // The category's first size is chosen once its page arrives.
        val sizes = CatalogueKit.waitFor("the sizes") { (screen.supportFragmentManager.fragments.single() as? PartnerProductSizeFragment)
            ?.productSizeViewModel?.uiState?.value as? PartnerProductSizeViewModel.UiState.Loaded }
        assertEquals(listOf("A3 Poster", "A2 Poster"), sizes.productSizes.map { it.displayName })
        shadowOf(screen).clickMenuItem(R.id.action_product_next)
        val next = nextStarted(screen)
        assertEquals(ProductConfigurationActivity::class.java.name, next.component!!.className)
        assertEquals("501", next.getStringExtra("extra_product_id"))
    }
}
