package com.ixritra.android.page.cart

import android.app.Activity
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.openCart
import com.ixritra.android.page.cart.CommerceTestKit.signInWithCart
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.page.mobileverification.MobileVerificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Apply voucher: from the cart, a typed code is applied to the cart's item on the server; a members' code first asks for the phone to be verified. */
@RunWith(RobolectricTestRunner::class)
class ApplyVoucherJobTest {

    @Test
    fun typedCodeIsAppliedToTheCart() {
        signInWithCart("Holiday")
        val cart = openCart()
        cart.binding.applyVoucherLayout.performClick()
        val intent = CommerceTestKit.started(cart.requireActivity())
        assertEquals(ApplyVoucherActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ApplyVoucherActivity::class.java, intent).setup().get()
        screen.binding.voucherEditText.setText("WELCOME10")
        screen.binding.applyVoucherButton.performClick()
        until("the voucher applied on the server") {
            (ShopServer.state.carts[EMAIL]!!.single()["discounts"] as List<*>).isNotEmpty()
        }
        until("the screen closed") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun codeNeedingAVerifiedPhoneLeadsToMobileVerification() {
        signInWithCart("Holiday")
        val cart = openCart()
        cart.binding.applyVoucherLayout.performClick()
        val screen = Robolectric.buildActivity(ApplyVoucherActivity::class.java, CommerceTestKit.started(cart.requireActivity())).setup().get()
        screen.binding.voucherEditText.setText("MEMBER15")
        screen.binding.applyVoucherButton.performClick()
        val verification = CommerceTestKit.started(screen)
        assertEquals(MobileVerificationActivity::class.java.name, verification.component!!.className)
        assertEquals("MEMBER15", verification.getStringExtra("extraVoucherCode"))
        assertTrue((ShopServer.state.carts[EMAIL]!!.single()["discounts"] as List<*>).isEmpty())
    }
}
