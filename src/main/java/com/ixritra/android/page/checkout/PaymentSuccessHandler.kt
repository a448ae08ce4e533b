/*
 * After a successful payment, schedules a repeating photo-upload reminder when any cart project's
 * batched queue is missing or not completed. It then reports SUCCESS with the given payment id.
 * The cart comes from the model's cart repository and the queue state from its queue repository.
 * The reminder id is recorded in the model's shared preferences through the scheduled-notification
 * helpers. The result is reported even when there is no cart.
 */
package com.ixritra.android.page.checkout

import reminder.getScheduledNotificationIds
import reminder.saveScheduledNotificationIds
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import com.ixritra.android.receiver.ReminderUploadPhotoReceiver
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import com.ixritra.android.data.model.BatchedQueue

@Suppress("MagicNumber")
internal class PaymentSuccessHandler(
    private val model: DefaultCheckoutViewModel,
    private val paymentId: String?
) {
    operator fun invoke() {
        // Active a reminder in case the user has photobooks and not all images were uploaded
        val projectIds = ArrayList<String>()
        val cart = model.cartRepository.cart
        if (cart != null) {
            // Cart items without a projectId are skipped.
            cart.cartItems.forEach { it.projectId?.let { projectId -> projectIds.add(projectId) } }
            for (projectId in projectIds) {
                val batchedQueue = model.queueRepository.getBatchedQueue(projectId)
                val status = batchedQueue?.status
                // A missing batched queue, or any status other than STATUS_COMPLETED, schedules the reminder.
                if (status == null || status != BatchedQueue.STATUS_COMPLETED) {
                    val context = model.getApplication<Application>()
                    val intent = Intent(context, ReminderUploadPhotoReceiver::class.java)
                    val from = Date()
                    val sharedPreferences = model.sharedPreferences
                    val reminderId = 141
                    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // FLAG_CANCEL_CURRENT with the fixed request code replaces any earlier pending
                    // intent for this reminder instead of adding a second one.
                    val pendingIntent = PendingIntent.getBroadcast(context, reminderId, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val calendarTime = Calendar.getInstance()
                    calendarTime.time = from
                    // The first alarm fires two hours from now, then every two hours after that.
                    // For example, if payment succeeds at 10:00, the alarm goes off at 12:00,
                    // 14:00 and so on.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarTime.timeInMillis + 2 * AlarmManager.INTERVAL_HOUR, 2 * AlarmManager.INTERVAL_HOUR, pendingIntent)
                    val reminderIds = getScheduledNotificationIds(sharedPreferences)
                    // The id is stored only once, so repeated payments don't duplicate it in the
                    // saved list.
                    if (!reminderIds.contains(reminderId)) {
                        reminderIds.add(reminderId)
                        saveScheduledNotificationIds(reminderIds, sharedPreferences)
                    }
                    // One reminder covers all projects, so the loop stops at the first incomplete
                    // one.
                    break
                }
            }
        }

        model.handlePaymentResult(PaymentStatus.SUCCESS, paymentId)
    }
}
