package com.ixritra.android.page.partner

import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.R
import com.ixritra.android.page.newarrivals.NewArrivalsActivity
import com.ixritra.android.page.pcp.ProductConfigurationActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A partner from the new arrivals: its categories, a category's sizes with prices, the size chosen goes on to its configuration; Back shows the categories again. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PartnerCatalogueJobTest {

    @Test
    fun partnerCategoryThenSizeOpensConfiguration() {
        CatalogueKit.signedInWithCatalogue()
        val arrivals = Robolectric.buildActivity(NewArrivalsActivity::class.java).setup().get()
        AccountTestKit.tap(arrivals, "Little Artists")
        val screen = Robolectric.buildActivity(PartnerProductsActivity::class.java, started(arrivals)).setup().get()
        CatalogueKit.tap(screen, "Wall Art")
        // The category's first size is chosen once its page arrives (its list is composed as the screen is drawn).
        AccountTestKit.until("the sizes drawn") { AccountTestKit.draw(screen, "partner-sizes"); AccountTestKit.nodes(screen).any { it.label().startsWith("Canvas") && "60.00" in it.label() } }
        shadowOf(screen).clickMenuItem(R.id.action_product_next)
        val next = started(screen)
        assertEquals(ProductConfigurationActivity::class.java.name, next.component!!.className)
        assertEquals("3", next.getStringExtra("extra_product_id"))

        // Back from the sizes: the categories again, and another one opens.
        screen.onBackPressed()
        CatalogueKit.waitFor("the categories again") { CatalogueKit.textView(screen.window.decorView, "Books") }
        AccountTestKit.draw(screen, "partner-categories")
        CatalogueKit.tap(screen, "Books")
        AccountTestKit.until("the books drawn") { AccountTestKit.draw(screen, "partner-books"); AccountTestKit.nodes(screen).any { it.label().startsWith("Photo Book") && "45.00" in it.label() } }
    }

    /** A category that offered nothing shows its error once: after OK, with its sizes back, the screen turned shows them and no error. */
    @Test
    fun anErrorShownOnceThoughTheScreenTurns() {
        CatalogueKit.signedInWithCatalogue()
        @Suppress("UNCHECKED_CAST") val cards = (ShopServer.state.partners[0]["categories"] as List<MutableMap<String, Any?>>)[0]
        cards["families"] = emptyList<Int>()
        val arrivals = Robolectric.buildActivity(NewArrivalsActivity::class.java).setup().get()
        AccountTestKit.tap(arrivals, "Paper Lane")
        // Not yet drawn (a drawn screen's shimmer, waiting for sizes that never come, spins the looper for good); its dialog is.
        val screen = Robolectric.buildActivity(PartnerProductsActivity::class.java, started(arrivals)).create().start().postCreate(null).resume()
        CommerceTestKit.tapOkay(screen.get())
        cards["families"] = listOf(1)
        screen.recreate()
        AccountTestKit.until("the sizes drawn") { AccountTestKit.draw(screen.get(), "partner-turned"); AccountTestKit.nodes(screen.get()).any { it.label().startsWith("Photo Prints") } }
        assertEquals(0, screen.get().supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().count { it.dialog?.isShowing == true })
    }
}
