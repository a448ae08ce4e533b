/*
 * One Robolectric test opens ProductCarouselActivity with the extras the home page passes, a
 * component data id of 3 and a title, after signing in with the synced catalogue. It taps "Photo
 * Prints" and checks that the intent this starts targets ProductsDetailActivity.
 */
package com.ixritra.android.page.productcarousel

import com.ixritra.android.page.cart.CommerceTestKit.started
import android.content.Intent
import com.ixritra.android.page.home.tapText
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.ProductsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A carousel's "view all", opened as the home page opens it, lists the server's products; one opens its detail page. */
@RunWith(RobolectricTestRunner::class)
class ProductCarouselJobTest {

    @Test
    fun viewAllListsTheCarouselAndOpensAProduct() {
        CatalogueKit.signedInWithCatalogue()
        val intent = Intent(CatalogueKit.app, ProductCarouselActivity::class.java)
            .putExtra("extra_component_data_id", 3).putExtra("extra_top_app_bar_title", "Flash Sale")
        val carousel = Robolectric.buildActivity(ProductCarouselActivity::class.java, intent).setup().get()
        tapText(carousel, "Photo Prints")
        assertEquals(ProductsDetailActivity::class.java.name, started(carousel).component!!.className)
    }
}
