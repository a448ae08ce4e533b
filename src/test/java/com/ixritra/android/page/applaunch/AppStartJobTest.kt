/*
 * Follows a first launch with nobody signed in: the launcher sends the user to
 * CountrySelectionActivity, and picking Malaysia then continuing starts MainActivity. Robolectric
 * records started intents instead of opening them, so each hop reads the intent through started
 * and builds the next activity from it by hand. The end state is checked in session storage:
 * country, store and currency.
 */
package com.ixritra.android.page.applaunch

import com.ixritra.android.page.cart.CommerceTestKit.started
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.onboarding.country.CountryPickerListener
import com.ixritra.android.PBApplication
import com.ixritra.android.module.onboarding.CountrySelectionActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start: the launcher reads the config and syncs, a first run picks a country, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartJobTest {

    @Test
    fun firstRunPicksCountryThenOpensMain() {
        ShopServer.start()
        // Reset after start so the run begins from the stub server's default state, whatever
        // earlier tests left.
        ShopServer.reset()
        val app = RuntimeEnvironment.getApplication() as PBApplication
        val launcher = Robolectric.buildActivity(AppLaunchActivity::class.java,
            AppLaunchActivity.LauncherIntents.createLauncherIntent(app)).setup().get()
        val toCountry = started(launcher)
        assertEquals(CountrySelectionActivity::class.java.name, toCountry.component!!.className)

        val country = Robolectric.buildActivity(CountrySelectionActivity::class.java, toCountry).setup().get()
        // The country list arrives asynchronously, so it is polled before any entry is picked.
        CatalogueKit.waitFor("the countries listed") { country.viewModel.countryList.isNotEmpty() }
        val malaysia = country.viewModel.countryList.first { it.code == "MY" }
        // Calls the picker's listener as a row tap would.
        CountryPickerListener(country).onItemSelected(malaysia)
        country.binding.continueButton.performClick()
        assertEquals(MainActivity::class.java.name, started(country).component!!.className)
        val prefs = country.viewModel.sessionStorage
        assertEquals("MY", prefs.countryCode)
        // The store and currency saved are the ones the picked country carries; the !! fails if
        // Malaysia comes without a store or currency.
        assertEquals(malaysia.store!!.code, prefs.store)
        assertEquals(malaysia.store!!.currency!!.code, prefs.currency)
    }
}
