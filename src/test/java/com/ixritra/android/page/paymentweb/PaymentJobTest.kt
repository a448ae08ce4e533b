/*
 * Runs the checkout's payment step against ShopServer. CheckoutTestKit.placeOrder returns a
 * checkout activity together with the intent it sent to PaymentWebActivity. pay builds that page,
 * lets CheckoutTestKit.browse drive its web view, waits for the page to finish, and then hands the
 * page's result back to the checkout. The server state set before paying decides which status
 * comes back: marked paid, left unpaid, or listed in verifyingPayments. The last test calls the
 * web view's download listener directly and expects the page to stay open.
 */
package com.ixritra.android.page.paymentweb

import android.app.Activity
import android.content.Intent
import app.di.ServiceLocator
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.checkout.CheckoutActivity
import com.ixritra.android.page.checkout.CheckoutTestKit
import com.ixritra.android.page.orders.confirmation.OrderConfirmationActivity
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Payment: the placed order's payment page (the provider's stand-in) decides. Paid, it ends on success and the
 * checkout opens the order confirmation, which clears the cart and starts the upload queue; unpaid, it ends on fail;
 * still being confirmed, it ends on verify and the checkout opens the confirmation as verifying once the server says pending.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentJobTest {

    /**
     * Because this is a getter, each use asks the service locator for the cart repository again.
     */
    private val cartRepository get() =
        ServiceLocator.provideAppRepository(RuntimeEnvironment.getApplication()).cartRepositoryProvider.get()

    /** Runs the payment page of [request] to its end; returns the result it gave the checkout. */
    private fun pay(checkout: CheckoutActivity, request: Intent): Intent {
        assertEquals(PaymentWebActivity::class.java.name, request.component!!.className)
        val page = Robolectric.buildActivity(PaymentWebActivity::class.java, request).setup().get()
        // single fails unless the page holds exactly one PaymentWebFragment.
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<PaymentWebFragment>().single()
        CheckoutTestKit.browse(fragment.binding.webView!!)
        until("the payment page closed") { page.isFinishing }
        val result = shadowOf(page).resultIntent
        // Robolectric does not pass a finished activity's result back on its own, so receiveResult
        // delivers the page's code and intent to the checkout.
        shadowOf(checkout).receiveResult(request, shadowOf(page).resultCode, result)
        return result
    }

    @Test
    fun paidOrderOpensTheConfirmation() {
        val (checkout, request) = CheckoutTestKit.placeOrder()
        val orderId = ShopServer.state.orders.single()["id"] as String
        // The cart exists before payment, so the later null check shows that the confirmation
        // cleared it.
        assertNotNull(cartRepository.cart)
        // Marking the order paid before the page runs makes the page end on success.
        ShopServer.setPaid(orderId)

        val result = pay(checkout, request)
        assertEquals(PaymentStatus.SUCCESS, result.getSerializableExtra(PaymentWebActivity.EXTRA_PAYMENT_STATUS))
        assertEquals(orderId, result.getStringExtra(PaymentWebActivity.EXTRA_ORDER_ID))

        val confirmation = started(checkout)
        assertEquals(OrderConfirmationActivity::class.java.name, confirmation.component!!.className)
        assertEquals(PaymentStatus.SUCCESS, confirmation.getSerializableExtra(OrderConfirmationActivity.EXTRA_PAYMENT_STATUS))
        assertEquals(orderId, confirmation.getStringExtra(OrderConfirmationActivity.EXTRA_ORDER_ID))
        Robolectric.buildActivity(OrderConfirmationActivity::class.java, confirmation).setup()
        // The cart is cleared only after the confirmation is set up, so the check polls.
        until("the cart cleared") { cartRepository.cart == null }
        assertEquals(QueueManagerService::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
    }

    @Test
    fun unpaidOrderEndsFailedAndKeepsTheCart() {
        // There is no setPaid here; the order stays unpaid, so the page ends on failed.
        val (checkout, request) = CheckoutTestKit.placeOrder()
        val result = pay(checkout, request)
        assertEquals(PaymentStatus.FAILED, result.getSerializableExtra(PaymentWebActivity.EXTRA_PAYMENT_STATUS))

        val confirmation = started(checkout)
        assertEquals(PaymentStatus.FAILED, confirmation.getSerializableExtra(OrderConfirmationActivity.EXTRA_PAYMENT_STATUS))
        Robolectric.buildActivity(OrderConfirmationActivity::class.java, confirmation).setup()
        until("the confirmation settled") { true }
        assertNotNull(cartRepository.cart)
        // Exactly one non-empty cart, holding one item, must remain on the server.
        assertEquals(1, ShopServer.state.carts.values.single { it.isNotEmpty() }.size)
    }

    @Test
    fun paymentStillBeingVerifiedOpensTheConfirmationAsVerifying() {
        val (checkout, request) = CheckoutTestKit.placeOrder()
        val orderId = ShopServer.state.orders.single()["id"] as String
        // Listing the order in verifyingPayments makes the page end on verify.
        ShopServer.state.verifyingPayments += orderId
        val result = pay(checkout, request)
        assertEquals(PaymentStatus.VERIFYING, result.getSerializableExtra(PaymentWebActivity.EXTRA_PAYMENT_STATUS))

        // the checkout asks the server for the order's status after a while; still pending, it reports verifying
        var confirmation: Intent? = null
        // The started activity is captured inside the loop and kept, because each read of
        // nextStartedActivity takes that launch off Robolectric's queue.
        AccountTestKit.until("the order confirmation opened") { confirmation = shadowOf(checkout).nextStartedActivity; confirmation != null }
        assertEquals(OrderConfirmationActivity::class.java.name, confirmation!!.component!!.className)
        assertEquals(PaymentStatus.VERIFYING, confirmation!!.getSerializableExtra(OrderConfirmationActivity.EXTRA_PAYMENT_STATUS))
        assertEquals(orderId, confirmation!!.getStringExtra(OrderConfirmationActivity.EXTRA_ORDER_ID))
    }

    @Test
    fun qrCodeOfferedAsBlobLinkKeepsThePaymentPageOpen() {
        val (_, request) = CheckoutTestKit.placeOrder()
        val page = Robolectric.buildActivity(PaymentWebActivity::class.java, request).setup().get()
        val webView = page.supportFragmentManager.fragments.filterIsInstance<PaymentWebFragment>().single().binding.webView!!
        // the page offers its QR code for saving as a blob link
        shadowOf(webView).downloadListener.onDownloadStart("blob:https://pay.example/qr-1", "Mozilla/5.0", null, "image/png", 0)
        // A blob link is not saved as the QR code; the page shows this toast instead.
        assertEquals("Error saving QR code", ShadowToast.getTextOfLatestToast())
        // After the failed save the page is still open.
        assertFalse(page.isFinishing)
    }
}
