/*
 * Walks the same start as AppStartJobTest (launcher, country selection, then MainActivity) but
 * saves an image at each stage through save. save idles first so the screen has settled, then
 * names the file after a running counter and a stage name. The run ends on the home tab and checks
 * that its image file is not empty.
 */
package com.ixritra.android.page.applaunch

import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.products.CatalogueKit
import android.app.Activity
import android.os.Looper
import app.onboarding.country.CountryPickerListener
import com.ixritra.android.PBApplication
import com.ixritra.android.module.onboarding.CountrySelectionActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.stubs.ShopServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start as a user sees it: the launcher, country selection and MainActivity's home page,
 * each drawn to target/screens/NN-name.png (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreensTest {
    /**
     * Raised before use, so the first image is numbered 01; JUnit makes a new instance for each
     * test, so counting restarts per test.
     */
    private var shot = 0

    /**
     * Each round idles the main looper and sleeps 25 ms, letting work on other threads post back;
     * the default 40 rounds take about 1 s, and the 120 used for the home page about 3 s.
     */
    private fun idle(times: Int = 40) = repeat(times) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    private fun save(activity: Activity, name: String): File {
        idle()
        // For example, the third save named "country-picked" gives "03-country-picked".
        return AccountTestKit.draw(activity, "%02d-%s".format(++shot, name))
    }

    @Test
    fun startToHomePage() {
        ShopServer.start()
        ShopServer.reset()
        val app = RuntimeEnvironment.getApplication() as PBApplication
        val launcher = Robolectric.buildActivity(AppLaunchActivity::class.java,
            AppLaunchActivity.LauncherIntents.createLauncherIntent(app)).setup().get()
        save(launcher, "launch")
        val toCountry = started(launcher)

        val country = Robolectric.buildActivity(CountrySelectionActivity::class.java, toCountry).setup().get()
        CatalogueKit.waitFor("the countries listed") { country.viewModel.countryList.isNotEmpty() }
        save(country, "country-selection")
        // Picks Malaysia through the listener, as a row tap would.
        CountryPickerListener(country).onItemSelected(country.viewModel.countryList.first { it.code == "MY" })
        save(country, "country-picked")
        country.binding.continueButton.performClick()
        val toMain = started(country)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        idle(120)
        val home = save(main, "main-home")
        // A plain start lands on the first tab, index 0.
        assertEquals(0, main.binding.pager.currentItem)
        // A non-zero length shows the home image was actually written.
        assertTrue(home.length() > 0)
    }
}
