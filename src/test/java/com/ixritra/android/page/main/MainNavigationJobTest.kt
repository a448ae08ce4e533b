/*
 * Checks MainActivity's bottom navigation, its app bar QR button and the chat badge, with the stub
 * ShopServer running. Clicks go through the real views, and the main looper is idled after each so
 * the pager settles before its position is read. The chat test feeds a push message straight to
 * the messaging service while the activity is open.
 */
package com.ixritra.android.page.main

import android.os.Bundle
import android.os.Looper
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import com.ixritra.android.R
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.page.qrscanner.QrScannerActivity
import com.ixritra.android.service.PBFirebaseMessagingListenerService
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The bottom navigation moves the pages; the app bar's QR button opens the scanner. */
@RunWith(RobolectricTestRunner::class)
class MainNavigationJobTest {

    @Test
    fun bottomNavigationAndQrButton() {
        ShopServer.start()
        ShopServer.reset()
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, selectTab = 0)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, main.binding.pager.currentItem)

        main.binding.bottomNav.findViewById<View>(R.id.main_profile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The profile item moves the pager to page 4, and the pbLive item moves it to page 3.
        assertEquals(4, main.binding.pager.currentItem)
        main.binding.bottomNav.findViewById<View>(R.id.main_pbLive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, main.binding.pager.currentItem)

        main.binding.header.qrReaderImageView.performClick()
        // Clicking the QR view only queues the scanner's intent, which is read back here.
        assertEquals(QrScannerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun chatMessageWhileOpenShowsTheChatBadge() {
        ShopServer.start()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(RuntimeEnvironment.getApplication(), selectTab = 0)).setup().get()
        // A service instance built by Robolectric receives a message whose source is
        // "freshchat_user".
        Robolectric.setupService(PBFirebaseMessagingListenerService::class.java).onMessageReceived(
            RemoteMessage(Bundle().apply { putString("source", "freshchat_user"); putString("body", "Hi Ann") }))
        // The badge appears on the profile item of the bottom navigation.
        until("chat badge shown") { main.binding.bottomNav.getBadge(R.id.main_profile) != null }
    }
}
