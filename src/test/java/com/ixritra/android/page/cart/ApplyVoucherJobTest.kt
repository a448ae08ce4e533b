/*
 * Exercises the apply-voucher flow against ShopServer. A private helper signs in with one cart
 * item, taps the cart's voucher row and builds ApplyVoucherActivity from the intent the cart
 * started. Each test then types a code and checks the server's cart or the screen. The deep-link
 * tests instead start CartActivity with a MainDeeplink carrying a CartVoucher and watch which
 * item's discounts list fills. Every check polls through until because the server calls finish
 * asynchronously.
 */
package com.ixritra.android.page.cart

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.openCart
import com.ixritra.android.page.cart.CommerceTestKit.signInWithCart
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.page.mobileverification.MobileVerificationActivity
import com.ixritra.android.data.model.CartVoucher
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.page.cart.cartlist.CartActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Apply voucher: from the cart, a typed code is applied to the cart's item on the server; a members' code first asks for the
 * phone to be verified; an unknown code shows the server's error; a voucher saved from a deep link is applied, once the cart has loaded, to the last item of its product.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ApplyVoucherJobTest {

    /** Ann's cart with a Holiday book, and the apply-voucher screen that its voucher row opens. */
    private fun openApplyVoucher(): ApplyVoucherActivity {
        signInWithCart("Holiday")
        val cart = openCart()
        cart.binding.applyVoucherLayout.performClick()
        // The helper waits for the started intent. The activity is built from that same intent, so
        // whatever extras the cart put on it reach the screen.
        val intent = CommerceTestKit.started(cart.requireActivity())
        assertEquals(ApplyVoucherActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ApplyVoucherActivity::class.java, intent).setup().get()
    }

    @Test
    fun typedCodeIsAppliedToTheCart() {
        val screen = openApplyVoucher()
        screen.binding.voucherEditText.setText("WELCOME10")
        screen.binding.applyVoucherButton.performClick()
        // single() also asserts that the cart still holds exactly one item; a non-empty discounts
        // list means the server applied the code.
        until("the voucher applied on the server") {
            (ShopServer.state.carts[EMAIL]!!.single()["discounts"] as List<*>).isNotEmpty()
        }
        until("the screen closed") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun codeNeedingAVerifiedPhoneLeadsToMobileVerification() {
        val screen = openApplyVoucher()
        screen.binding.voucherEditText.setText("MEMBER15")
        screen.binding.applyVoucherButton.performClick()
        // A members' code is not sent to the cart; it travels to the verification screen as an
        // extra. The discounts check below runs at once, without waiting, because nothing should
        // have been applied.
        val verification = CommerceTestKit.started(screen)
        assertEquals(MobileVerificationActivity::class.java.name, verification.component!!.className)
        assertEquals("MEMBER15", verification.getStringExtra("extraVoucherCode"))
        assertTrue((ShopServer.state.carts[EMAIL]!!.single()["discounts"] as List<*>).isEmpty())
    }

    @Test
    fun unknownCodeShowsTheServersError() {
        val screen = openApplyVoucher()
        com.ixritra.android.page.profile.AccountTestKit.draw(screen, "apply-voucher")
        screen.binding.voucherEditText.setText("NOPE")
        screen.binding.applyVoucherButton.performClick()
        until("the server's error shown") {
            screen.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().any { dialog ->
                fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
                // A null dialog, window or decor view yields null, and == true turns that into
                // false, so a dialog not yet shown keeps the wait going.
                dialog.dialog?.window?.decorView?.let { "Invalid voucher code." in texts(it) } == true
            }
        }
        assertFalse(screen.isFinishing)
    }

    /**
     * The predicate form of single throws if no item or more than one item carries the name, so
     * each lookup also checks the cart's shape.
     */
    private fun discountsOf(name: String) = ShopServer.state.carts[EMAIL]!!
        .single { (it["cart_itemable"] as Map<*, *>)["name"] == name }["discounts"] as List<*>

    @Test
    fun voucherSavedFromADeepLinkIsAppliedToItsProductOnceTheCartLoads() {
        signInWithCart("Holiday")
        val state = ShopServer.state
        // The album is created with 201, the value that the deep link's CartVoucher below names,
        // so it is the item the voucher must reach while Holiday stays untouched.
        state.addToCart(EMAIL, state.newProject(state.users[EMAIL], "PBMY", "Album", 2, 201, null)["id"] as String, null)
        val intent = CartActivity.createIntent(RuntimeEnvironment.getApplication(), MainDeeplink(cartVoucher = CartVoucher("201", "WELCOME10")))
        Robolectric.buildActivity(CartActivity::class.java, intent).setup()
        until("the voucher applied to the album") { discountsOf("Album").isNotEmpty() }
        assertTrue(discountsOf("Holiday").isEmpty())
    }

    @Test
    fun deepLinkVoucherForAProductNotInTheCartAppliesNothing() {
        signInWithCart("Holiday")
        val intent = CartActivity.createIntent(RuntimeEnvironment.getApplication(), MainDeeplink(cartVoucher = CartVoucher("999", "WELCOME10")))
        val cart = Robolectric.buildActivity(CartActivity::class.java, intent).setup().get()
        val fragment = cart.supportFragmentManager.fragments.filterIsInstance<com.ixritra.android.page.cart.cartlist.CartFragment>().single()
        until("the cart listed") { fragment.cartListAdapter.itemCount == 1 }
        // When nothing should happen there is no event to wait for, so the test lets 1.5 seconds
        // of wall time pass after the list shows its one item. Only then does it check that
        // Holiday got no discount.
        val settled = System.currentTimeMillis() + 1500
        until("a while after the cart loaded") { System.currentTimeMillis() > settled } // an apply would have reached the server
        assertTrue(discountsOf("Holiday").isEmpty())
    }
}
