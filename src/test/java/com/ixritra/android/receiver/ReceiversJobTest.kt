/*
 * Checks the upload reminder receiver, the deep-link click receiver and the Firebase messaging
 * service by calling each entry point directly, then reading what it produced: the posted
 * notification and the intent saved in its PendingIntent, the next activity started from the
 * application, or a stored preference.
 */
package com.ixritra.android.receiver

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.ixritra.android.page.applaunch.AppLaunchActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.service.PBFirebaseMessagingListenerService
import com.ixritra.android.shared.NetCoreDeeplinkReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.ixritra.android.page.orders.OrdersActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.stubs.ShopServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The reminder posts its notification (opening the orders), a NetCore click opens its link, a push reaches its handler. */
@RunWith(RobolectricTestRunner::class)
class ReceiversJobTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the shadow of the NotificationManager as it is at that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun reminderPostsNotificationOpeningOrderTab() {
        ReminderUploadPhotoReceiver().onReceive(app, Intent())
        // If nothing was posted under id 190 this is null, and the next line fails.
        val notification = notifications.getNotification(190)
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        // -1 as the default makes a missing extra fail the assertion.
        assertEquals(4, opens.getIntExtra("extra_select_tab", -1))
        ShopServer.start(); ShopServer.reset()
        val main = Robolectric.buildActivity(MainActivity::class.java, opens).setup().get()
        // generateSequence drains started activities until there are none and keeps the first
        // OrdersActivity one; waitFor retries until one is found.
        CatalogueKit.waitFor("the orders screen") { generateSequence { shadowOf(main).nextStartedActivity }
            .firstOrNull { it.component?.className == OrdersActivity::class.java.name } } // past the permission prompts
    }

    @Test
    fun netCoreClickOpensItsDeepLink() {
        // The receiver starts MainActivity from the application context, so the application's
        // shadow records it.
        NetCoreDeeplinkReceiver().onReceive(app, Intent().putExtra("clickDeepLinkPath", "pbww://project"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(3, started.getIntExtra("extra_select_tab", -1))
    }

    @Test
    fun orderStatusPushPostsOrderNotification() {
        val service = Robolectric.setupService(PBFirebaseMessagingListenerService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("type", "order_status")
            putString("deeplink", "pbww://order?id=7")
            putString("gcm.notification.title", "Order shipped")
            putString("gcm.notification.body", "Your order is on its way")
        }))
        val notification = notifications.getNotification(300)
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(AppLaunchActivity::class.java.name, opens.component!!.className)
        // The push's deeplink becomes the intent's data, which is how AppLaunchActivity receives
        // it.
        assertEquals("pbww://order?id=7", opens.dataString)

        service.onNewToken("token-1")
        // onNewToken keeps the token in the preferences named after the package, under
        // key_fcm_token.
        assertEquals("token-1", app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).getString("key_fcm_token", null))
    }
}
