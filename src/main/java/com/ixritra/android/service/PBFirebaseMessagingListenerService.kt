/*
 * Receives Firebase Cloud Messaging messages and hands each one to a single handler, checking
 * sources in this order: Smartech, Kapture chat, CleverTap, Freshchat, and then the app's own
 * messages that carry a "type" key. A message that matches none of them is dropped. App messages
 * are shown as order status or referral notifications, unless a preference says the user is
 * checking out. onNewToken saves a refreshed token locally and passes it to Facebook, AppsFlyer
 * and Freshchat.
 */
package com.ixritra.android.service

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.appevents.AppEventsLogger
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.pritanor.android.smartechpush.SmartPush
import com.ixritra.android.util.NotificationManagerPB
import app.support.AppPreferences
import push.PushNotificationRenderer
import java.lang.ref.WeakReference

class PBFirebaseMessagingListenerService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Once the negation is undone, this branch runs only when data is non-empty, has an smtSrc
        // key, and that key's value is "Smartech". For example, {smtSrc=Smartech} is handled here,
        // while {smtSrc=Other} falls through. The payload is passed to SmartPush as the map's
        // toString text.
        if (!(remoteMessage.data.isNullOrEmpty()
                    || !remoteMessage.data.keys.contains("smtSrc")
                    || remoteMessage.data.getOrDefault("smtSrc", null) != "Smartech")) {
            // Smartech push message reception callback
            val smartPush = SmartPush.getInstance(WeakReference(applicationContext))
            smartPush.handlePushNotification(remoteMessage.data.toString())
            return
        }

        val intent = Intent()
        // toIntent copies the message into an Intent, so click_action can be read below as a
        // Bundle key.
        intent.putExtras(remoteMessage.toIntent())

        val bundle = intent.extras
        // A null bundle and a missing key both give false.
        val isKaptureNotification = bundle != null && bundle.containsKey("click_action") && bundle.getString("click_action") == "kapchat"

        if (isKaptureNotification) {
            NotificationManagerPB(applicationContext).pushKaptureNotification(remoteMessage)
            return
        }

        // The data map is copied into a Bundle because getNotificationInfo takes a Bundle. Empty
        // data counts as not CleverTap, so the check is skipped.
        val isClevertapNotification = if (remoteMessage.data.isNullOrEmpty()) {
            false
        } else {
            val extras = Bundle()
            for ((key, value) in remoteMessage.data) {
                extras.putString(key, value)
            }
            CleverTapAPI.getNotificationInfo(extras).fromCleverTap
        }
        if (isClevertapNotification) {
            // A second copy is made for rendering. wzrk_acct_id selects the CleverTap instance,
            // and if no instance is returned nothing is shown, but the method still returns.
            val bundle = Bundle()
            for ((key, value) in remoteMessage.data) {
                bundle.putString(key, value)
            }
            val context = applicationContext
            val cleverTapAccountID = bundle.getString("wzrk_acct_id")
            CleverTapAPI.getGlobalInstance(context, cleverTapAccountID)
                ?.renderPushNotification(PushNotificationRenderer(), context, bundle)
            return
        }

        if (Freshchat.isFreshchatNotification(remoteMessage)) {
            Freshchat.handleFcmMessage(applicationContext, remoteMessage)
        } else if (!remoteMessage.data.isNullOrEmpty() && remoteMessage.data.containsKey("type")) {
            // Reads the preferences file named after the package, through a cast of
            // applicationContext to Application.
            val sharedPreference = (applicationContext as Application).getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE)
            val gson = Gson()
            val notificationManager = NotificationManagerPB(applicationContext)

            // While key_user_checking_out is true, app notifications are dropped, not delayed. The
            // key counts as false when it is absent.
            if (!sharedPreference.getBoolean("key_user_checking_out", false)) {
                (remoteMessage.data.getOrDefault("type", null) as String).apply {
                    // This is a substring test, so any type containing "order_status" becomes an
                    // order status notification. Every other type, including an empty one, becomes
                    // a referral notification.
                    if (contains("order_status")) {
                        notificationManager.pushOrderStatusNotification(remoteMessage)
                    } else {
                        notificationManager.pushReferralNotification(remoteMessage)
                    }
                }
            }
        }
    }

    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        Log.d("onTokenRefresh %@", refreshedToken)
        // The token is stored in app preferences before it is passed to the SDKs.
        AppPreferences(application).fcmToken = refreshedToken

        AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken)

        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, refreshedToken)

        val freshchat = Freshchat.getInstance(applicationContext)
        freshchat.setPushRegistrationToken(refreshedToken)
    }
}
