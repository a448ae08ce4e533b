package com.ixritra.android.page.main

import android.os.Looper
import android.view.View
import com.ixritra.android.R
import com.ixritra.android.page.qrscanner.QrScannerActivity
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
        assertEquals(4, main.binding.pager.currentItem)
        main.binding.bottomNav.findViewById<View>(R.id.main_pbLive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, main.binding.pager.currentItem)

        main.binding.header.qrReaderImageView.performClick()
        assertEquals(QrScannerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
