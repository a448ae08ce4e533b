/*
 * Checks that a paid order sets a repeating photo-upload reminder alarm unless a batched queue
 * with status 13 was saved for its project. Each test signs Ann in with one Holiday item and reads
 * that item's project id from the opened cart. It then lets the test act on that id, builds a
 * checkout and dispatches a successful payment result for order 101 straight to the checkout's
 * view model, so no payment page is involved. The alarms are then read from Robolectric's shadow
 * AlarmManager.
 */
package com.ixritra.android.page.checkout

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import app.checkout.address.CheckoutContract
import app.di.ServiceLocator
import com.ixritra.android.data.model.BatchedQueue
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import com.ixritra.android.receiver.ReminderUploadPhotoReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A paid order whose photos are not all uploaded sets the two-hourly upload reminder; a fully uploaded one sets none. */
@RunWith(RobolectricTestRunner::class)
class UploadReminderJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read during the polling below sees the alarms scheduled so far.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    /** Ann's cart is loaded and checked out; the payment page answers paid, as CheckoutCallbacks hands its result on. */
    private fun payCart(beforePaying: (projectId: String) -> Unit = {}): CheckoutActivity {
        CommerceTestKit.signInWithCart("Holiday")
        val projectId = CommerceTestKit.openCart().cartListAdapter.cartItems.single().projectId!!
        // Runs before the checkout is built, so whatever it saves is in place when the paid result
        // is handled.
        beforePaying(projectId)
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, Intent(app, CheckoutActivity::class.java)).setup().get()
        // Passes the checkout the result the payment page would send back: success, for order 101.
        checkout.checkoutViewModel.dispatch(CheckoutContract.UserAction.ProcessWebActivityIntent(Intent()
            .putExtra("extra_payment_status", PaymentStatus.SUCCESS).putExtra("extra_order_id", "101")))
        return checkout
    }

    @Test
    fun paidOrderWithPendingUploadsSetsTheReminder() {
        val start = System.currentTimeMillis()
        payCart()
        until("the reminder set") { alarms.isNotEmpty() }
        val alarm = alarms.single()
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.interval)
        // The alarm is set after start was read, so two hours on from start is the earliest its
        // first firing may be.
        assertTrue(alarm.triggerAtTime >= start + 2 * AlarmManager.INTERVAL_HOUR)
        assertEquals(ReminderUploadPhotoReceiver::class.java.name,
            shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun paidOrderWithEveryUploadDoneSetsNoReminder() {
        val checkout = payCart { projectId ->
            ServiceLocator.provideAppRepository(app).queueRepositoryProvider.get()
                .saveBatchedQueue(BatchedQueue(projectId).apply { status = 13 })
        }
        // No alarm is expected, so the test waits for the checkout to move on before checking that
        // there is none.
        until("the order confirmation opened") { shadowOf(checkout).nextStartedActivity != null }
        assertTrue(alarms.isEmpty())
    }
}
