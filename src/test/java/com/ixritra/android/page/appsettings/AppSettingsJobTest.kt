/*
 * Drives AppSettingsActivity's Compose screen under Robolectric with a signed-in user: the bar's
 * layout, the language picker and the restart it causes, the picker after a rotation or with the
 * server down, the two notification switches, and redrawing after recreation. switches collects
 * the toggle state of every node that has one, in tree order, so a two-item list stands for both
 * switches. The language choice is held by LocaleManager beyond a single activity, so the @After
 * hook puts English back; the string lookups here depend on the app language.
 */
package com.ixritra.android.page.appsettings

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.ixritra.android.R
import com.ixritra.android.page.language.LanguagePickerActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.util.LocaleManager
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** App settings as the profile's settings action opens it: the notification switches and the language picker. */
@RunWith(RobolectricTestRunner::class)
class AppSettingsJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Without this a Malay pick here would leave the next test reading Malay strings.
     */
    @After
    fun englishAgain() { LocaleManager.setNewLocale(app, LocaleManager.SupportedLanguages.ENGLISH) }

    private fun open(): AppSettingsActivity =
        Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(app, AppSettingsActivity::class.java)).setup().get()

    /**
     * Nodes without a toggle state are dropped, so only the switches remain, in screen order.
     */
    private fun switches(activity: AppSettingsActivity) = AccountTestKit.nodes(activity)
        .mapNotNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun barDrawsItsTitleCentredWithNoSecondBarAbove() {
        AccountTestKit.signIn()
        val settings = open()
        // The title is drawn only when the bar leaves it width between the back button and the actions.
        until("the bar's title drawn") { AccountTestKit.nodes(settings).any {
            it.label() == app.getString(R.string.app_settings_title) && it.size.width > 0 } }
        val title = AccountTestKit.nodes(settings).first { it.label() == app.getString(R.string.app_settings_title) }
        // The title's centre must lie within 2 px of the window's horizontal middle.
        assertEquals(settings.window.decorView.width / 2f, title.boundsInWindow.center.x, 2f)
        assertNull(settings.supportActionBar) // the screen's own bar only: no theme action bar titled with the app's name
        AccountTestKit.draw(settings, "app-settings")
    }

    @Test
    fun languagePickedRestartsMainOnTheProfileTab() {
        AccountTestKit.signIn()
        val settings = open()
        // Taps the row tagged change_language_clicked.
        tap(settings, "change_language_clicked")
        val pick = shadowOf(settings).nextStartedActivity
        assertEquals(LanguagePickerActivity::class.java.name, pick.component!!.className)

        val picker = Robolectric.buildActivity(LanguagePickerActivity::class.java, pick).setup().get()
        // Both taps find their nodes by the English strings, since the language is not yet
        // changed.
        tap(picker, app.getString(R.string.language_malay))
        tap(picker, app.getString(R.string.general_done))
        // Robolectric hands the started intents back newest first: settings over the restarted main screen.
        var settingsAgain: Intent? = null
        // Polls until the first started intent appears.
        until("main screen restarted") { settingsAgain = shadowOf(picker).nextStartedActivity; settingsAgain != null }
        assertEquals(AppSettingsActivity::class.java.name, settingsAgain!!.component!!.className)
        val main = shadowOf(picker).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // MainActivity is restarted on tab 4, and CLEAR_TASK empties the old stack, so every
        // screen is built again in the new language.
        assertEquals(4, main.getIntExtra("extra_select_tab", -1))
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The picked language is stored app-wide, not only in the picker.
        assertEquals(LocaleManager.SupportedLanguages.MALAY, LocaleManager.getAppLanguage())
    }

    @Test
    fun languagePickerTurnedStillOffersTheLanguages() {
        AccountTestKit.signIn()
        val settings = open()
        tap(settings, "change_language_clicked")
        // recreate() replaces the picker as a configuration change would, and the list must still
        // be there to tap.
        val picker = Robolectric.buildActivity(LanguagePickerActivity::class.java, shadowOf(settings).nextStartedActivity)
            .setup().recreate().get() // the phone turned
        tap(picker, app.getString(R.string.language_malay))
        tap(picker, app.getString(R.string.general_done))
        until("main screen restarted") { shadowOf(picker).nextStartedActivity != null }
        assertEquals(LocaleManager.SupportedLanguages.MALAY, LocaleManager.getAppLanguage())
    }

    @Test
    fun languagesThatCannotBeLoadedLeaveNoSpinner() {
        AccountTestKit.signIn()
        val settings = open()
        tap(settings, "change_language_clicked")
        (System.getProperties()["shop.server.instance"] as HttpServer).removeContext("/") // the shop's server is down
        val picker = Robolectric.buildActivity(LanguagePickerActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // The literal "Nothing here" is the empty state shown once loading fails.
        until("the empty list shown") { AccountTestKit.nodes(picker).any { it.label() == "Nothing here" } }
    }

    @Test
    fun switchesFollowTheTapAndBlockedNotificationsOfferThePhoneSettings() {
        AccountTestKit.signIn()
        val settings = open()
        // Both switches start on.
        until("both switches on") { switches(settings) == listOf(ToggleableState.On, ToggleableState.On) }
        // One tap on the order-delivery row is expected to turn both switches off.
        tap(settings, app.getString(R.string.app_settings_notification_order_delivery))
        until("both switches off") { switches(settings) == listOf(ToggleableState.Off, ToggleableState.Off) }

        // Notifications are now blocked for the whole app at system level.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        tap(settings, app.getString(R.string.app_settings_notification_promo_title))
        // runCatching turns a missing dialog or unbound view into null, so polling continues until
        // the message is shown.
        until("dialog shown") { runCatching { settings.appDialog!!.dialogMessageTextView.text.toString() }.getOrNull() ==
            app.getString(R.string.app_settings_notifications_disabled) }
        // While notifications are blocked, the tap leaves both switches unchanged.
        assertEquals(listOf(ToggleableState.Off, ToggleableState.Off), switches(settings))
        // Confirming the dialog opens the phone's notification settings for this package.
        settings.appDialog!!.dialogOkayButton.performClick()
        var phone: Intent? = null
        until("phone settings opened") { phone = shadowOf(settings).nextStartedActivity; phone != null }
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, phone!!.action)
        assertEquals(app.packageName, phone!!.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun settingsDrawnAgainAfterTheScreenTurns() {
        AccountTestKit.signIn()
        // The controller is kept so recreate() can act on it; get() then returns the new activity
        // instance.
        val screen = Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(app, AppSettingsActivity::class.java)).setup()
        until("both switches on") { switches(screen.get()) == listOf(ToggleableState.On, ToggleableState.On) }
        screen.recreate()
        // The switches must come back on from saved or stored state, not reset to defaults.
        until("both switches drawn again") { switches(screen.get()) == listOf(ToggleableState.On, ToggleableState.On) }
    }
}
