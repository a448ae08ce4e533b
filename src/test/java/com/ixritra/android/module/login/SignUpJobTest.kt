/*
 * Robolectric tests drive LoginActivity through its sign-up form and its forgotten-password page
 * against the in-process ShopServer stub, checking both the screens and the users the stub stores.
 * Before each test the stub is started and reset, the stored country and store are set, and one
 * existing user, Ann, is seeded. signUpForm taps the login fragment's subtitle link to reach
 * SignUpFragment, and fill types the four fields and submits them. Asynchronous outcomes are
 * awaited with until, which is given a label and a condition.
 */
package com.ixritra.android.module.login

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.ixritra.android.R
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Sign-up from the login screen's "sign up" link: the form's checks, the server's register, and the way back to the caller. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignUpJobTest {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric set up
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedOutInMalaysia() {
        // Reset after start, so the assertion on the user keys in the form-check test finds only
        // the user seeded below.
        ShopServer.start(); ShopServer.reset()
        AccountTestKit.repository().run {
            // The country set here is what the first test expects the new server account to carry
            // as its country_code.
            sharedPreferenceManager.countryCode = "MY"; sharedPreferenceManager.store = "PBMY"
        }
        // Ann's email is the taken one in the sign-up test and the known one in the reset test,
        // and her password secret1 is checked afterwards to prove it was left untouched.
        ShopServer.state.users["ann@example.com"] = json("id" to "7", "email" to "ann@example.com", "first_name" to "Ann",
            "last_name" to "Lee", "password" to "secret1", "country_code" to "MY", "store" to "PBMY")
    }

    /**
     * The text must be a Spanned with exactly one ClickableSpan, because single() throws on zero
     * or several spans.
     */
    private fun TextView.tapLink() {
        (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java).single().onClick(this)
        // Idling the main looper runs the work the click posted, such as a fragment transaction,
        // before the caller looks for the new fragment.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun signUpForm(login: LoginActivity): SignUpFragment {
        login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().binding.subtitleText.tapLink()
        return login.supportFragmentManager.fragments.filterIsInstance<SignUpFragment>().single()
    }

    /**
     * Every field is set on each call, so a repeated fill replaces all the earlier input rather
     * than only the field being corrected.
     */
    private fun SignUpFragment.fill(first: String, last: String, email: String, password: String) = binding.run {
        firstNameEditText.setText(first); lastNameEditText.setText(last); emailEditText.setText(email); passwordEditText.setText(password)
        signUpButton.performClick()
    }

    @Test
    fun signUpRegistersSignsInAndReturnsToCaller() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.IntentFactory.createIntent(app, "profile", "pb://cart")).setup().get()
        signUpForm(login).fill("Bob", "Tan", "bob@example.com", "secret2")

        until("activity finished") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("pb://cart", shadowOf(login).resultIntent.getStringExtra(LoginActivity.EXTRA_ACTION_URL))
        val server = ShopServer.state.users.getValue("bob@example.com")
        // The server record holds the typed fields plus the country taken from preferences.
        assertEquals(listOf("Bob", "Tan", "secret2", "MY"), listOf(server["first_name"], server["last_name"], server["password"], server["country_code"]))
        assertEquals("bob@example.com", AccountTestKit.repository().getUser()!!.email)
        // The token stored locally resolves on the stub to the same email, so the session the app
        // keeps is one the server issued.
        assertEquals(ShopServer.state.user(AccountTestKit.repository().getUser()!!.token)!!["email"], "bob@example.com")
    }

    @Test
    fun formChecksStopTheRequestAndTakenEmailShowsTheError() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.IntentFactory.createIntent(app)).setup().get()
        val form = signUpForm(login)
        AccountTestKit.draw(login, "sign-up")
        // Each of these fills breaks exactly one field, and the error is read from that field's
        // layout.
        form.fill("", "Tan", "bob@example.com", "secret2")
        assertEquals(app.getString(R.string.error_form_required_field), form.binding.firstNameLayout.error)
        form.fill("Bob", "Tan", "bob@example", "secret2")
        assertEquals(app.getString(R.string.error_form_invalid_email), form.binding.emailLayout.error)
        form.fill("Bob", "Tan", "bob@example.com", "")
        assertEquals(app.getString(R.string.error_form_empty_password), form.binding.passwordLayout.error)
        // None of the three invalid submissions reached the server.
        assertEquals(setOf("ann@example.com"), ShopServer.state.users.keys)

        // Each legal link opens its own store page.
        val legal = form.binding.agreementTextView.text as Spanned
        // The spans are sorted by start offset so that the first link clicked is the one earlier
        // in the text.
        val links = legal.getSpans(0, legal.length, ClickableSpan::class.java).sortedBy { legal.getSpanStart(it) }
        links.forEach { it.onClick(form.binding.agreementTextView) }
        // The list is reversed so that index 0 matches the first link clicked, which the next
        // assertion expects to be the terms page.
        val pages = listOf(shadowOf(login).nextStartedActivity, shadowOf(login).nextStartedActivity).reversed()
            .map { it.getStringExtra(SimpleWebViewActivity.EXTRA_URL).orEmpty() }
        assertEquals(listOf(true, true), listOf(pages[0].endsWith("terms-of-use/"), pages[1].endsWith("privacy-policy/")))

        // This form is valid, so the request does reach the server, and the server's refusal is
        // what the dialog shows.
        form.fill("Bob", "Tan", "ann@example.com", "secret2")
        // runCatching turns the null-dialog failure into a false condition while the dialog has
        // not been created yet.
        until("error shown") { runCatching { login.appDialog!!.dialogMessageTextView.text.toString() }.getOrNull() == "The email has already been taken." }
        assertFalse(login.isFinishing)
        assertNull(AccountTestKit.repository().getUser()?.token)
        assertEquals("secret1", ShopServer.state.users.getValue("ann@example.com")["password"])
    }

    @Test
    fun forgottenPasswordSendsTheResetLinkAndUnknownEmailShowsTheError() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.IntentFactory.createIntent(app)).setup().get()
        // The forgotten-password page opens from the title text, not from the subtitle link used
        // for sign-up.
        login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().binding.titleText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val reset = login.supportFragmentManager.fragments.filterIsInstance<SetPasswordFragment>().single()
        assertEquals(app.getString(R.string.login_reset_password), login.supportActionBar!!.title)
        AccountTestKit.draw(login, "reset-password")

        reset.binding.emailTextInput.setText("nobody@example.com")
        reset.binding.resetButton.performClick()
        until("error shown") { runCatching { login.appDialog!!.dialogMessageTextView.text.toString() }.getOrNull() ==
            "We can't find a user with that email address." }

        reset.binding.emailTextInput.setText("ann@example.com")
        reset.binding.resetButton.performClick()
        // Success is detected by the LoginFragment being resumed again.
        until("back on the login page") { login.supportFragmentManager.fragments.any { it is LoginFragment && it.isResumed } }
        assertEquals(true, ShopServer.state.users.getValue("ann@example.com")["reset_link_sent"])
    }
}
