/*
 * Checks the two cart banners that server promotions drive: a free-shipping tier keyed by store
 * and a qualifier promotion. A helper seeds the server with two prints, an album and both offers,
 * then opens the cart. The tests read the Compose banners through semantics nodes, tap by text or
 * tag, and check the started intents and the discounts the server writes on each item. When
 * several items qualify, a selection activity is built and its result handed back by hand. When
 * only one qualifies, the discount is applied with no further screen.
 */
package com.ixritra.android.page.cart

import android.app.Activity
import android.view.View
import com.ixritra.android.R
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.openCart
import com.ixritra.android.page.cart.CommerceTestKit.signInWithCart
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.cart.cartlist.CartFragment
import com.ixritra.android.page.cart.qualifier.QualifiedPromotionsSelectionActivity
import com.ixritra.android.page.orders.OrdersTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Cart promotions: the free-shipping tier's banner tells what is left to spend and opens the tier's page; the
 * qualifier promotion's banner, accepted, asks which of the qualified items gets the discount, which the server applies.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CartPromotionsJobTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Ann's cart holds two prints and a book; prints count towards free shipping from 100 and a book earns 50% off one print. */
    private fun cartWithOffers(): CartFragment {
        signInWithCart("Prints A", "Prints B")
        val state = ShopServer.state
        state.addToCart(EMAIL, state.newProject(state.users[EMAIL], "PBMY", "Album", 2, null, null)["id"] as String, null)
        // The offers are set after the items are added but before the cart opens, so the cart's
        // first load already sees them. families lists 1, the family in which signInWithCart
        // creates the prints.
        state.freeShippingTiers["PBMY"] = json("threshold" to 100.0, "info_url" to "${ShopServer.start()}/free-shipping", "families" to listOf(1))
        state.qualifierPromotions += json("code" to "BOOKPRINTS", "qualifier" to 2, "reward" to 1, "rate" to 50)
        return openCart()
    }

    private fun discountsOf(name: String) = ShopServer.state.carts[EMAIL]!!
        .single { (it["cart_itemable"] as Map<*, *>)["name"] == name }["discounts"] as List<*>

    @Test
    fun tierBannerAndOfferWhoseChosenItemGetsTheDiscount() {
        val cart = cartWithOffers()
        val activity = cart.requireActivity()
        until("both banners shown") { cart.binding.freeShippingTierBannerComposeView.visibility == View.VISIBLE &&
            cart.binding.promotionQualifierBannerComposeView.visibility == View.VISIBLE }
        // Two prints at 0.50 each leave 100 − 1.00 = 99.00 to spend; the album is not counted.
        until("the tier's banner tells what is left") { nodes(activity).any { it.tag() == "fts_threshold_value" && "99.00" in it.label() } }
        com.ixritra.android.page.profile.AccountTestKit.draw(activity, "cart-promotions")
        // The info link is found by its text; the intent it starts must carry the tier's info_url.
        tap(activity, app.getString(R.string.vouchers_more_information))
        val info = started(activity)
        assertEquals(SimpleWebViewActivity::class.java.name, info.component!!.className)
        assertEquals("${ShopServer.start()}/free-shipping", info.getStringExtra(SimpleWebViewActivity.EXTRA_URL))

        // The accept action is found by its test tag rather than by its text.
        tap(activity, "accept_offer")
        val pick = started(activity)
        assertEquals(QualifiedPromotionsSelectionActivity::class.java.name, pick.component!!.className)
        val selection = Robolectric.buildActivity(QualifiedPromotionsSelectionActivity::class.java, pick).setup().get()
        // Only Prints B is chosen, so the discount must land on it and not on Prints A.
        OrdersTestKit.tapWhere(selection) { "Prints B" in it.label() }
        tap(selection, app.getString(R.string.button_qualified_promotions_selection_positive_cta))
        until("the selection closed") { selection.isFinishing }
        // Robolectric does not pass the finished selection's result back to the cart, so the cart
        // receives it here along with the selection's own result intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(selection).resultIntent)

        until("the discount on the chosen print") { discountsOf("Prints B").isNotEmpty() }
        assertTrue(discountsOf("Prints A").isEmpty())
        // Once the offer is used, its banner is hidden.
        until("the offer's banner gone") { cart.binding.promotionQualifierBannerComposeView.visibility == View.GONE }
    }

    @Test
    fun reachedTierSaysFreeShippingAndASingleQualifiedItemIsDiscountedAtOnce() {
        signInWithCart("Prints A")
        val state = ShopServer.state
        state.addToCart(EMAIL, state.newProject(state.users[EMAIL], "PBMY", "Album", 2, null, null)["id"] as String, null)
        // The single 0.50 print already meets a 0.5 threshold, so the banner shows its
        // free-shipping text instead of an amount left to spend.
        state.freeShippingTiers["PBMY"] = json("threshold" to 0.5, "info_url" to null, "families" to listOf(1))
        state.qualifierPromotions += json("code" to "BOOKPRINTS", "qualifier" to 2, "reward" to 1, "rate" to 50)
        val cart = openCart()
        val activity = cart.requireActivity()
        val enjoy = app.getString(R.string.cart_free_shipping_banner_enjoy_all_items_malaysia)
        until("the tier's banner says free shipping") { nodes(activity).any { it.tag() == "fts_threshold_value" && enjoy in it.label() } }
        // Waits for one node whose label names both the print and the 50% rate.
        until("the offer's banner names the print and its discount") { nodes(activity).any { "Prints A" in it.label() && "50%" in it.label() } }

        tap(activity, "accept_offer")
        until("the discount on the only print") { discountsOf("Prints A").isNotEmpty() }
        // With only one qualifying print, nothing asks which item gets the discount. After the
        // discount lands, no activity has been started.
        assertNull(shadowOf(activity).nextStartedActivity) // no choice to make
    }
}
