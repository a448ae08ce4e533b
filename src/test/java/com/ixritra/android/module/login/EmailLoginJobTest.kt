/*
 * Drives e-mail login against the shop server, which seed fills with one account registered in MY
 * on a device whose country is MY. logIn opens the login screen through its factory intent, fills
 * the form and submits it. finishedForTheCaller then checks that the login closed with RESULT_OK
 * and echoed the action URL it was given. The country jobs first change the device's or the
 * account's country, so the login asks which to keep, and either the chosen country or the
 * device's ends up saved on the server. Waits go through until, and dialogs that may not exist yet
 * are read inside runCatching.
 */
package com.ixritra.android.module.login

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.recyclerview.widget.RecyclerView
import app.di.ServiceLocator
import app.ui2.PickerDialogFragment
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.EditorPagesJobTest.Companion.tapDrawn
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** E-mail login from the profile tab's intent: a right password signs in (asking for the country when the account's is another) and returns to the caller. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EmailLoginJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use asks the service locator again rather than holding one
     * repository across the test.
     */
    private val repository get() = ServiceLocator.provideAppRepository(app).userRepositoryProvider.get()

    @Before
    fun seed() {
        // Every test starts from a running, reset server, so users and carts from earlier tests
        // don't leak in.
        ShopServer.start(); ShopServer.reset()
        repository.sharedPreferenceManager.countryCode = "MY"
        ShopServer.state.users["ann@example.com"] = json("id" to "7", "email" to "ann@example.com", "first_name" to "Ann",
            "last_name" to "Lee", "password" to "secret1", "country_code" to "MY", "store" to "PBMY")
    }

    private fun open(): ActivityController<LoginActivity> =
        Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.IntentFactory.createIntent(app, "profile", "pb://cart")).setup()

    /**
     * The e-mail goes into nameEditText and the password into phoneEditText, and deleteButton's
     * click submits the form. The activity is returned before the sign-in finishes, so callers
     * wait for it.
     */
    private fun logIn(password: String): LoginActivity {
        val login = open().get()
        val fragment = login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
        fragment.binding.nameEditText.setText("ann@example.com")
        fragment.binding.phoneEditText.setText(password)
        fragment.binding.deleteButton.performClick()
        return login
    }

    private fun finishedForTheCaller(login: LoginActivity) {
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("pb://cart", shadowOf(login).resultIntent.getStringExtra(LoginActivity.EXTRA_ACTION_URL))
    }

    @Test
    fun rightPasswordSignsInAndReturnsToCaller() {
        val login = logIn("secret1")
        until("signed in") { login.isFinishing }
        finishedForTheCaller(login)
        // Signing in starts no other screen; the login only finishes with its result for the
        // caller.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("ann@example.com", repository.getUser()!!.email)

        // A login screen opened later doesn't act on this login again.
        val again = open().get()
        // Idling the main looper runs the new screen's posted work before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!again.isFinishing)
        assertNull(shadowOf(again).nextStartedActivity)
        AccountTestKit.draw(again, "login")
    }

    @Test
    fun loginFromTheProfileTabReturnsToTheSignedInMainScreen() {
        repository.sharedPreferenceManager.run { store = "PBMY"; currency = "MYR" }
        // The main screen opens on tab 4, the profile tab this job starts from.
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, selectTab = 4)).setup()
        tap(main.get(), app.getString(R.string.profile_log_in))
        // Tapping log in may start other activities first. The started ones are drained until the
        // LoginActivity intent appears, and first throws if none does.
        val intent = generateSequence { shadowOf(main.get()).nextStartedActivity }.first { it.component?.className == LoginActivity::class.java.name }
        // The main screen is paused and stopped while the login screen runs, then restarted below
        // once the login finishes.
        main.pause().stop()
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val form = login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
        form.binding.nameEditText.setText("ann@example.com")
        form.binding.phoneEditText.setText("secret1")
        tapDrawn(login, R.id.loginButton)
        until("signed in") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)

        main.restart().start().resume() // the login screen finished: the main screen is back on its profile tab
        until("the signed-in profile") { AccountTestKit.nodes(main.get()).any { it.label() == "Ann Lee" } }
        tapDrawn(main.get(), R.id.main_home)
        until("the home's product menu drawn") { // a full drawing lays the home out
            // Each poll draws the window into a bitmap of its own size before searching the
            // semantics nodes for a clickable Wall Decor entry.
            main.get().window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            AccountTestKit.nodes(main.get()).any { it.label() == "Wall Decor" && it.config.contains(SemanticsActions.OnClick) }
        }
    }

    @Test
    fun accountOfAnotherCountryAsksThenTakesTheChosenOne() {
        // A device country of SG against the account's MY makes the login ask. The cancel button
        // carries the choose-again label and opens the country update screen for a result.
        repository.sharedPreferenceManager.run { countryCode = "SG"; countryDisplayName = "Singapore" }
        val login = logIn("secret1")
        // runCatching turns a dialog that is not shown yet (a null appDialog) into null, so the
        // wait keeps polling instead of failing.
        until("country asked") { runCatching { login.appDialog!!.dialogCancelButton.text.toString() }.getOrNull() == app.getString(R.string.login_no_choose_again) }
        login.appDialog!!.dialogCancelButton.performClick()
        var next: Intent? = null
        until("country update started") { next = shadowOf(login).nextStartedActivityForResult?.intent; next != null }
        assertEquals(CountryUpdateActivity::class.java.name, next!!.component!!.className)

        // The country screen is built from the very intent the login started, and its result is
        // later handed back to the login under that intent.
        val country = Robolectric.buildActivity(CountryUpdateActivity::class.java, next).setup().get()
        until("countries loaded") { country.viewModel.countries.isNotEmpty() }
        AccountTestKit.draw(country, "country-update")
        country.binding.countryPickerLayout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = country.supportFragmentManager.fragments.filterIsInstance<PickerDialogFragment>().single()
            .dialog!!.findViewById<RecyclerView>(R.id.pickerRecyclerView)
        (0 until rows.adapter!!.itemCount).first {
            rows.scrollToPosition(it); shadowOf(Looper.getMainLooper()).idle()
            rows.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.pickerTextView)?.text == "Singapore"
        }.let { rows.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        country.binding.continueButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(country).resultCode)
        // The server's copy of the account is polled until its country becomes SG.
        until("country saved on the server") { ShopServer.state.users["ann@example.com"]!!["country_code"] == "SG" }

        // The login finishes for its caller only once the country result reaches it.
        shadowOf(login).receiveResult(next!!, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)
        finishedForTheCaller(login)
    }

    @Test
    fun yesKeepsTheDevicesCountryThatItNames() {
        // With the account in AU and the device in SG, the dialog names the device's country, and
        // Yes saves that country, SG, to the account.
        ShopServer.state.users["ann@example.com"]!!.putAll(mapOf("country_code" to "AU", "store" to "PBAU"))
        repository.sharedPreferenceManager.run { countryCode = "SG"; countryDisplayName = "Singapore" }
        val login = logIn("secret1")
        until("country asked") { runCatching { login.appDialog!!.dialogOkayButton.isShown }.getOrNull() == true }
        val dialog = login.appDialog!!
        assertEquals("Your account is registered in another country. Do you want to continue with Singapore?", dialog.dialogMessageTextView.text.toString())
        assertEquals("Yes, Singapore", dialog.dialogOkayButton.text.toString())
        dialog.dialogOkayButton.performClick()
        until("the country the Yes named saved on the server") { ShopServer.state.users["ann@example.com"]!!["country_code"] == "SG" }
        finishedForTheCaller(login)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val login = logIn("nope")
        // The dialog shows the server's message text. The login neither finishes, stores a token,
        // nor starts another screen.
        until("error shown") { runCatching { login.appDialog!!.dialogMessageTextView.text.toString() }.getOrNull() == "Invalid email or password." }
        assertTrue(!login.isFinishing)
        assertNull(repository.getUser()?.token)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun countryUpdateCannotBeLeftWithoutACountry() {
        val country = Robolectric.buildActivity(CountryUpdateActivity::class.java, Intent(app, CountryUpdateActivity::class.java)).setup().get()
        until("countries loaded") { country.viewModel.countries.isNotEmpty() }
        // Back is refused while no country is chosen, and continue shows the picker's error text
        // instead.
        country.onBackPressed()
        country.binding.continueButton.performClick()
        assertTrue(!country.isFinishing)
        assertEquals(android.view.View.VISIBLE, country.binding.countryPickerErrorTextView.visibility)
    }
}
