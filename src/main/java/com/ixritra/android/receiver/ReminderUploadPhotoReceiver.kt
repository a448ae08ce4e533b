/*
 * Posts a high-importance reminder notification when this receiver is triggered, using the
 * "waiting for project files" text. Tapping it opens MainActivity on tab 4, with a deeplink naming
 * the "order" tab. A null context means nothing is posted.
 */
package com.ixritra.android.receiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixritra.android.R
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.util.NotificationManagerPB

class ReminderUploadPhotoReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let { ctx ->
            val notificationManager = NotificationManagerPB(ctx).apply {
                // The same number is used as the PendingIntent request code below. With
                // FLAG_UPDATE_CURRENT, a later broadcast updates the existing PendingIntent's
                // extras instead of adding a new one.
                notificationId = 190
                body = ctx.getString(R.string.notification_waiting_for_project_files_description)
                importance = NotificationManager.IMPORTANCE_HIGH
                channelId = "remind_user_open_app"
                channelName = "Remind User Open App"
                autoCancel = true
            }

            val deeplink = MainDeeplink(
                currentTab = "order"
            )
            val deeplinkIntent = MainActivity.createIntent(ctx, selectTab = 4, deeplink = deeplink)

            notificationManager.pendingIntent = PendingIntent.getActivity(ctx, notificationManager.notificationId, deeplinkIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            notificationManager.buildNotification(null)
            notificationManager.showNotification(null)
        }
    }
}
