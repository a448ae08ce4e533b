package com.ixritra.android.module.login

import com.ixritra.android.page.products.CatalogueKit
import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.di.ServiceLocator
import app.di3.ErrorEvent
import app.login.listeners.CountryPickerListener
import com.ixritra.android.R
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
import org.robolectric.android.controller.ActivityController

/** E-mail login from the profile tab's intent: a right password signs in, asks for the country and returns to the caller. */
@RunWith(RobolectricTestRunner::class)
class EmailLoginJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun seed() {
        ShopServer.start(); ShopServer.reset()
        // The locator's repository outlives a test: sign out and replace its last (sticky) user event with a neutral one.
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get().run { saveUser(null); userEvents.value = ErrorEvent(0) }
        ShopServer.state.users["ann@example.com"] = json("id" to "7", "email" to "ann@example.com", "first_name" to "Ann",
            "last_name" to "Lee", "password" to "secret1", "country_code" to "MY", "store" to "PBMY")
    }

    private fun until(what: String, done: () -> Boolean) {
        CatalogueKit.waitFor(what) { done() }
    }

    private fun logIn(password: String): ActivityController<LoginActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.IntentFactory.createIntent(app, "profile", "pb://cart")).setup()
        val fragment = login.get().supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
        fragment.binding.nameEditText.setText("ann@example.com")
        fragment.binding.phoneEditText.setText(password)
        fragment.binding.deleteButton.performClick()
        return login
    }

    @Test
    fun rightPasswordSignsInAndReturnsToCaller() {
        val login = logIn("secret1").get()
        var next: Intent? = null
        until("country update started") { next = shadowOf(login).nextStartedActivityForResult?.intent; next != null }
        assertEquals(CountryUpdateActivity::class.java.name, next!!.component!!.className)
        assertEquals("ann@example.com", login.loginViewModel.userRepository.getUser()!!.email)

        val country = Robolectric.buildActivity(CountryUpdateActivity::class.java, next).setup().get()
        until("countries loaded") { country.viewModel.countries.isNotEmpty() }
        CountryPickerListener(country).onItemSelected(country.viewModel.countries.first { it.code == "SG" })
        country.binding.continueButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(country).resultCode)
        until("country saved on the server") { ShopServer.state.users["ann@example.com"]!!["country_code"] == "SG" }

        shadowOf(login).receiveResult(next!!, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("pb://cart", shadowOf(login).resultIntent.getStringExtra(LoginActivity.EXTRA_ACTION_URL))
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStays() {
        val login = logIn("nope").get()
        val error = app.getString(R.string.photo_picker_google_signin_canceled)
        until("error shown") { runCatching { login.appDialog!!.dialogMessageTextView.text.toString() }.getOrNull() == error }
        assertTrue(!login.isFinishing)
        assertEquals(null, login.loginViewModel.userRepository.getUser()?.token)
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }

    @Test
    fun countryUpdateCannotBeLeftWithoutACountry() {
        val country = Robolectric.buildActivity(CountryUpdateActivity::class.java, Intent(app, CountryUpdateActivity::class.java)).setup().get()
        until("countries loaded") { country.viewModel.countries.isNotEmpty() }
        country.onBackPressed()
        country.binding.continueButton.performClick()
        assertTrue(!country.isFinishing)
        assertEquals(android.view.View.VISIBLE, country.binding.countryPickerErrorTextView.visibility)
    }
}
