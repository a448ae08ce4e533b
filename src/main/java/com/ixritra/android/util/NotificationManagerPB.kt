/*
 * Builds and posts push notifications that open AppLaunchActivity, keeping the settings of the
 * next notification in mutable fields. Each push method copies a RemoteMessage's title and body
 * into those fields along with channel, importance and a PendingIntent. It then either calls
 * showNotification, which runs buildNotification and posts under notificationId, or, for
 * referrals, builds a custom RemoteViews notification itself. The fields persist between calls on
 * one instance, so whatever a push method sets stays in effect for later builds. A single channel
 * is cached and recreated only when a different channel id is requested.
 */
package com.ixritra.android.util

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.ixritra.android.R
import com.ixritra.android.data.model.toUri
import com.ixritra.android.page.applaunch.AppLaunchActivity

class NotificationManagerPB(
    val context: Context
) {

    /**
     * buildNotification creates a default intent only while this is null, so once a push method
     * has set it, later builds keep that intent.
     */
    var pendingIntent: PendingIntent? = null
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Holds the builder of the last notification built; this class only writes it.
     */
    var notificationBuilder: NotificationCompat.Builder? = null
    var notificationChannel: NotificationChannel? = null
    /**
     * Each push method sets this to 300 before posting; the referral path still posts under the
     * fixed id 3.
     */
    var notificationId = 1
    var channelId = "standard"
    var channelName = "Notification"
    var importance = NotificationManager.IMPORTANCE_DEFAULT
    /**
     * Content text and big text of the next notification; it keeps this value until a push method
     * writes a message body.
     */
    var body = "com.ixritra.android"
    var autoCancel = true

    /**
     * Reads title and body from the message's intent extras and forwards the whole bundle to
     * AppLaunchActivity. safeLet hands the block title and body as non-null values.
     */
    fun pushKaptureNotification(remoteMessage: RemoteMessage) {
        var title: String? = null
        var description: String? = null
        var messageIntent = Intent()
        messageIntent.putExtras(remoteMessage.toIntent())
        val extras = messageIntent.extras
        extras?.let { bundle ->
            title = bundle.getString("title")
            description = bundle.getString("body")
        }
        var launchIntent = Intent(context, AppLaunchActivity::class.java)
        launchIntent.putExtras(extras!!)
        safeLet(title, description) { t, d ->
            notificationId = 300
            body = d
            importance = NotificationManager.IMPORTANCE_HIGH
            channelId = "standard"
            channelName = "Notification"
            autoCancel = true
            // With request code 300 and FLAG_UPDATE_CURRENT, a later push with an equal intent
            // replaces the extras held by the earlier PendingIntent.
            pendingIntent = PendingIntent.getActivity(
                context,
                300,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            showNotification(t)
        }
    }


    /**
     * Falls back to the app name when title is null, and to a launch intent with CLEAR_TOP and
     * SINGLE_TOP when no PendingIntent is set yet. BigTextStyle shows the full body when expanded.
     */
    fun buildNotification(title: String?): Notification {
        val resolvedTitle = title ?: context.getString(R.string.app_name)

        if (pendingIntent == null) {
            val intent = Intent(context, AppLaunchActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val channel = getOrCreateChannel(importance, channelId, channelName)
        // The channel is registered before the builder refers to its id; registering an id that
        // already exists does not create a second channel.
        notificationManager.createNotificationChannel(channel)
        val builder = NotificationCompat
            .Builder(context, channelId)
            .setContentTitle(resolvedTitle)
            .setContentText(body)
            .setSmallIcon(R.drawable.img_notification_logo)
            .setContentIntent(pendingIntent)
            .setColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setAutoCancel(autoCancel)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(body)
            )



        notificationBuilder = builder
        return builder.build()
    }

    /**
     * Sets the primary color as light color and enables vibration and badges, then caches the
     * channel so getOrCreateChannel can return it.
     */
    fun createChannel(importance: Int, channelId: String, channelName: String): NotificationChannel {
        val channel =
            NotificationChannel(channelId, channelName, importance)
        channel.lightColor = ContextCompat.getColor(context,
            R.color.colorPrimary
        )
        channel.enableVibration(true)
        channel.setShowBadge(true)

        notificationChannel = channel
        return channel
    }


    /**
     * Only the id is compared, so asking again for the cached id with another importance or name
     * returns the cached channel unchanged. For example, "standard" then "order_status" creates a
     * new channel, and a second "order_status" reuses it.
     */
    fun getOrCreateChannel(importance: Int, channelId: String, channelName: String): NotificationChannel {
        if (notificationChannel == null ||  notificationChannel?.id != channelId) {
            return createChannel(importance, channelId, channelName)
        }
        return notificationChannel as NotificationChannel
    }


    fun showNotification(title: String?) {
        val notification = buildNotification(title)
        // Posting under an id that is already showing replaces that notification, so pushes
        // sharing id 300 replace one another.
        notificationManager.notify(notificationId, notification)
    }



    @SuppressLint("RemoteViewLayout")
    fun pushOrderStatusNotification(remoteMessage: RemoteMessage) {
        // Unlike the kapture path, the launch intent carries only the data's deeplink as its URI,
        // not the message extras.
        val launchIntent = Intent(context, AppLaunchActivity::class.java)
        if (remoteMessage.data.containsKey("deeplink")) {
            val deeplink = remoteMessage.data["deeplink"] as? String
            launchIntent.data = deeplink?.toUri
        }
        // Title and body come from the notification payload, so a message without one yields null
        // for both.
        val title = remoteMessage.notification?.title
        val description = remoteMessage.notification?.body


        safeLet(
            title,
            description ?: null
        ) { title, description ->
            notificationId = 300
            body = description
            importance = NotificationManager.IMPORTANCE_HIGH
            channelId = "order_status"
            channelName = "Order Status"
            autoCancel = true

            // Intents with different deeplink URIs count as different, so they get distinct
            // PendingIntents despite sharing request code 300.
            pendingIntent = PendingIntent.getActivity(
                context,
                300,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

            showNotification(title)

        }
    }

    /**
     * Sets up the same fields as the order-status path, but then builds a custom RemoteViews
     * layout with the title and body instead of calling showNotification.
     */
    fun pushReferralNotification(remoteMessage: RemoteMessage) {
        val launchIntent = Intent(context, AppLaunchActivity::class.java)
        if (remoteMessage.data.containsKey("deeplink")) {
            val deeplink = remoteMessage.data["deeplink"] as? String
            launchIntent.data = deeplink?.toUri
        }
        val title = remoteMessage.notification?.title
        val description = remoteMessage.notification?.body

        safeLet(
            title,
            description ?: null,
        ) { title, description ->
            notificationId = 300
            body = description
            importance = NotificationManager.IMPORTANCE_HIGH
            channelId = "referral"
            channelName = "Referral"
            autoCancel = true

            pendingIntent = PendingIntent.getActivity(
                context,
                300,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

            if (pendingIntent == null) {
                val intent = Intent(context, AppLaunchActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                pendingIntent = PendingIntent.getActivity(
                    context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
            }

            val notificationChannel = getOrCreateChannel(importance, channelId, channelName)
            notificationManager.createNotificationChannel(notificationChannel)

            // The layout is loaded from the package named here, and its content area gets the same
            // PendingIntent as the notification itself.
            val customContentView = RemoteViews(
                "com.ixritra.android",
                R.layout.layout_referral_notification
            )
            customContentView.setTextViewText(R.id.titleTextView, title)
            customContentView.setTextViewText(R.id.descriptionTextView, body)
            customContentView.setOnClickPendingIntent(R.id.contentLayout, pendingIntent)

            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.img_notification_logo)
                .setCustomContentView(customContentView)
                .setContentIntent(pendingIntent)
                .setAutoCancel(autoCancel)

            notificationBuilder = builder
            val notification = builder.build()
            // Posted under id 3 rather than notificationId, so a referral does not replace
            // notifications posted under 300.
            notification?.let { notificationManager.notify(3, it) }
        }
    }


}
