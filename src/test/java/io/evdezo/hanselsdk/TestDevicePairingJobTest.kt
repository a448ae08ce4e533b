/*
 * These tests drive the app's launch activity with VIEW intents carrying deep links and read the
 * paired-session key from the SDK's shared preferences. A link without the pairing query must
 * leave the key unset. A link with it must store the query value as given.
 */
package io.evdezo.hanselsdk

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixritra.android.page.applaunch.AppLaunchActivity
import com.ixritra.android.stubs.ShopServer
import io.evdezo.core.base.utils.HSLInternalUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A pairing link that opens the app pairs the device for the link's session; other links don't. */
@RunWith(RobolectricTestRunner::class)
class TestDevicePairingJobTest {

    @Test
    fun pairingLinkOpeningTheAppKeepsItsSession() {
        // The stub server is started and then reset, so that state left by an earlier test does
        // not reach this launch.
        ShopServer.start()
        ShopServer.reset()
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences(HSLInternalUtils.PREFS_NAME, Context.MODE_PRIVATE)
        // Calling setup() runs the activity through its creation callbacks, so any link handling
        // done there has finished before the preferences are read.
        fun open(link: String) = Robolectric.buildActivity(AppLaunchActivity::class.java,
            AppLaunchActivity.IntentFactory.createIntent(app).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))).setup()

        open("pbww://account")
        assertNull(prefs.getString(Evdezo.PAIRED_SESSION_KEY, null))

        open("pbww://home?evdezo_pair=qa-session-7")
        // The value of the pairing query parameter is stored exactly as it appears in the link.
        assertEquals("qa-session-7", prefs.getString(Evdezo.PAIRED_SESSION_KEY, null))
    }
}
