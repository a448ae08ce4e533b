/*
 * Signs in with a catalogue, has the stub server advertise version 2.117.0 with or without
 * forceUpdate, and opens the launcher. launchWithUpdate waits for the CustomDialogFragment's
 * window and then its title, returning the launcher and the dialog's view. The tests then press
 * the dialog's buttons and read the intent the launcher starts.
 */
package com.ixritra.android.page.applaunch

import com.ixritra.android.page.cart.CommerceTestKit.started
import android.content.Intent
import android.view.View
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The launcher offers the update that the app config names: one the user may put off, or one they must install. */
@RunWith(RobolectricTestRunner::class)
class UpdateDialogJobTest {

    private fun launchWithUpdate(forced: Boolean): Pair<AppLaunchActivity, View> {
        CatalogueKit.signedInWithCatalogue()
        ShopServer.state.latestAppVersion = "2.117.0"
        // forced picks between the dialog that can be put off and the one that must be installed.
        ShopServer.state.forceUpdate = forced
        val launcher = Robolectric.buildActivity(AppLaunchActivity::class.java,
            AppLaunchActivity.LauncherIntents.createLauncherIntent(CatalogueKit.app)).setup().get()
        // The safe-call chain stays null until the dialog fragment is added and its window exists;
        // waitFor returns the first non-null decor view.
        val dialog = CatalogueKit.waitFor("the update dialog") {
            launcher.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull()?.dialog?.window?.decorView
        }
        // Waiting for the title shows the dialog's content has been laid out before its buttons
        // are looked up.
        CatalogueKit.waitFor("its title") { CatalogueKit.textView(dialog, "New version available") }
        return launcher to dialog
    }

    @Test
    fun optionalUpdateCanWait() {
        val (launcher, dialog) = launchWithUpdate(forced = false)
        CatalogueKit.textView(dialog, "Not now")!!.performClick()
        // Putting off the update lets the launcher go on to the main screen.
        assertEquals(MainActivity::class.java.name, started(launcher).component!!.className)
    }

    @Test
    fun forcedUpdateOnlyOpensTheStore() {
        val (launcher, dialog) = launchWithUpdate(forced = true)
        // A forced update offers no way to put it off.
        assertNull(CatalogueKit.textView(dialog, "Not now"))
        CatalogueKit.textView(dialog, "Update now")!!.performClick()
        val store = started(launcher)
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link is an ACTION_VIEW intent whose id query parameter is the app's package.
        assertEquals("com.ixritra.android", store.data!!.getQueryParameter("id"))
    }
}
