/*
 * Robolectric tests sign in through Facebook and Google starting from a MainActivity on its
 * profile tab, with the provider SDKs answering as each test sets them up and ShopServer holding
 * the accounts. Before each test the stub is reset, the Malaysian preferences are stored and Ann
 * is seeded. openLogin builds the main screen, taps its log-in button and builds the LoginActivity
 * from the intent it started. A new email is expected to create an account whose social map names
 * the provider. An existing email leads to ExistingAccountFragment, whose link button attaches the
 * provider to that account without adding a user.
 */
package com.ixritra.android.module.login

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import app.di.ServiceLocator
import com.facebook.login.LoginManager
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.EditorPagesJobTest.Companion.tapDrawn
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Facebook and Google login from the profile tab of a fresh install: the provider's token goes to the server's social authentication. */
@RunWith(RobolectricTestRunner::class)
class SocialLoginJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up through ServiceLocator on every access, so it is the repository of the current
     * test's application.
     */
    private val repository get() = ServiceLocator.provideAppRepository(app).userRepositoryProvider.get()

    @Before
    fun seed() {
        ShopServer.start(); ShopServer.reset()
        repository.sharedPreferenceManager.run { countryCode = "MY"; store = "PBMY"; currency = "MYR" }
        ShopServer.state.users["ann@example.com"] = json("id" to "7", "email" to "ann@example.com", "first_name" to "Ann",
            "last_name" to "Lee", "password" to "secret1", "country_code" to "MY", "store" to "PBMY")
    }

    /** A fresh install's main screen (which registers for push, as Firebase hands over its first token), its profile tab's log-in button. */
    private fun openLogin(): Pair<LoginActivity, LoginFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, selectTab = 4)).setup().get()
        tap(main, app.getString(R.string.profile_log_in))
        // Started intents are popped until one targets LoginActivity; the sequence ends at the
        // first null, and first() then throws if no such intent was found.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == LoginActivity::class.java.name }
        // Robolectric does not launch started activities, so the login screen is built from the
        // captured intent.
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // The loop has an empty body: each call pops one pending started-for-result intent, and
        // the loop stops once none is left.
        while (shadowOf(main).nextStartedActivityForResult != null) Unit // what the main screen started for a result before
        return login to login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
    }

    @Test
    fun facebookLoginMakesTheAccountOfItsNameAndEmailAndSignsIn() {
        // Set before openLogin so the provider's answer is ready when the login button is pressed.
        LoginManager.getInstance().setAccount("Bob Tan", "bob@example.com")
        val (login, fragment) = openLogin()
        fragment.binding.saveButton.performClick()
        until("signed in") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("bob@example.com", repository.getUser()!!.email)
        val held = ShopServer.state.users["bob@example.com"]!!
        assertTrue((held["social"] as Map<*, *>).containsKey("facebook"))
        // The provider's whole display name ends up in first_name, and the country comes from the
        // preferences stored in seed.
        assertEquals(listOf("Bob Tan", "MY"), listOf(held["first_name"], held["country_code"]))
    }

    @Test
    fun googleLoginLinksTheExistingAccountOfItsEmail() {
        val (login, fragment) = openLogin()
        fragment.binding.cancelButton.performClick()
        var signIn: Intent? = null
        // Polls until the login screen has started an activity for a result, keeping its intent
        // for the reply.
        until("Google sign-in started") { signIn = shadowOf(login).nextStartedActivityForResult?.intent; signIn != null }
        // The reply echoes the scopes the sign-in request asked for, together with the Google id
        // g-42 that the final assertion expects in the social map.
        shadowOf(login).receiveResult(signIn!!, Activity.RESULT_OK, Intent().putExtra("email", "ann@example.com")
            .putExtra("id", "g-42").putExtra("displayName", "Ann Lee").putExtra("scopes", signIn!!.getStringArrayListExtra("scopes")))

        var existing: ExistingAccountFragment? = null
        until("existing account offered") {
            // Fragments without a view are skipped, so only an offer that is actually displayed
            // counts.
            existing = login.supportFragmentManager.fragments.filterIsInstance<ExistingAccountFragment>().firstOrNull { it.view != null }; existing != null
        }
        assertEquals("ann@example.com", existing!!.binding.emailText.text.toString())
        existing!!.binding.linkAccountButton.performClick()
        until("signed in") { login.isFinishing }
        assertEquals("ann@example.com", repository.getUser()!!.email)
        // Linking adds only the Google entry, and the user count of one shows that no second
        // account was made.
        assertEquals(mapOf("google" to "g-42"), ShopServer.state.users["ann@example.com"]!!["social"])
        assertEquals(1, ShopServer.state.users.size)
    }

    @Test
    fun facebookLoginLinksTheExistingAccountOfItsEmail() {
        LoginManager.getInstance().setAccount("Ann Lee", "ann@example.com")
        val (login, _) = openLogin()
        tapDrawn(login, R.id.fbButton)
        // If the view is missing or hidden, the chain yields null, and toString() turns it into
        // "null", so the condition stays false until Ann's email is displayed.
        until("existing account offered") { login.findViewById<TextView>(R.id.emailText)?.takeIf { it.isShown }?.text.toString() == "ann@example.com" }
        tapDrawn(login, R.id.linkAccountButton)
        until("signed in") { login.isFinishing }
        assertEquals("ann@example.com", repository.getUser()!!.email)
        assertEquals(listOf("facebook"), (ShopServer.state.users["ann@example.com"]!!["social"] as Map<*, *>).keys.toList())
        assertEquals(1, ShopServer.state.users.size)
    }

    @Test
    fun backFromTheExistingAccountOfferReturnsToTheLogIn() {
        LoginManager.getInstance().setAccount("Ann Lee", "ann@example.com")
        val (login, _) = openLogin()
        tapDrawn(login, R.id.fbButton)
        until("existing account offered") { login.findViewById<TextView>(R.id.emailText)?.takeIf { it.isShown }?.text.toString() == "ann@example.com" }
        login.onBackPressed()
        until("the log-in shown again") { login.findViewById<android.view.View>(R.id.fbButton)?.isShown == true }
        // != true also passes when the view no longer exists at all.
        assertTrue(login.findViewById<android.view.View>(R.id.linkAccountButton)?.isShown != true)
        assertTrue(!login.isFinishing)
    }
}
