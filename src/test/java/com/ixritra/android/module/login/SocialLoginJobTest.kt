package com.ixritra.android.module.login

import android.app.Activity
import android.content.Intent
import app.di.ServiceLocator
import app.di3.ErrorEvent
import com.google.firebase.messaging.FirebaseMessagingService
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.service.PBFirebaseMessagingListenerService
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

/** Facebook and Google login from the profile tab's intent: the provider's token goes to the server's social authentication. */
@RunWith(RobolectricTestRunner::class)
class SocialLoginJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val repository get() = ServiceLocator.provideAppRepository(app).userRepositoryProvider.get()

    @Before
    fun seed() {
        ShopServer.start(); ShopServer.reset()
        repository.run { saveUser(null); userEvents.value = ErrorEvent(0); sharedPreferenceManager.countryCode = "MY" }
        // The push service gets its token as Firebase hands it over at the first start; the social calls send it.
        Robolectric.buildService(PBFirebaseMessagingListenerService::class.java,
            Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-1")).create().startCommand(0, 1)
        ShopServer.state.users["ann@example.com"] = json("id" to "7", "email" to "ann@example.com", "first_name" to "Ann",
            "last_name" to "Lee", "password" to "secret1", "country_code" to "MY", "store" to "PBMY")
    }

    private fun openLogin(): Pair<LoginActivity, LoginFragment> {
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.IntentFactory.createIntent(app, "profile", "pb://cart")).setup().get()
        return login to login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
    }

    @Test
    fun facebookLoginMakesTheAccountAndSignsIn() {
        val (login, fragment) = openLogin()
        fragment.binding.saveButton.performClick()
        until("signed in") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val user = repository.getUser()!!
        val held = ShopServer.state.users[user.email]!!
        assertTrue((held["social"] as Map<*, *>).containsKey("facebook"))
        assertEquals("MY", held["country_code"])
    }

    @Test
    fun googleLoginLinksTheExistingAccountOfItsEmail() {
        val (login, fragment) = openLogin()
        fragment.binding.cancelButton.performClick()
        var signIn: Intent? = null
        until("Google sign-in started") { signIn = shadowOf(login).nextStartedActivityForResult?.intent; signIn != null }
        shadowOf(login).receiveResult(signIn!!, Activity.RESULT_OK, Intent().putExtra("email", "ann@example.com")
            .putExtra("id", "g-42").putExtra("displayName", "Ann Lee").putExtra("scopes", signIn!!.getStringArrayListExtra("scopes")))

        var existing: ExistingAccountFragment? = null
        until("existing account offered") {
            existing = login.supportFragmentManager.fragments.filterIsInstance<ExistingAccountFragment>().firstOrNull { it.view != null }; existing != null
        }
        assertEquals("ann@example.com", existing!!.binding.emailText.text.toString())
        existing!!.binding.linkAccountButton.performClick()
        until("signed in") { login.isFinishing }
        assertEquals("ann@example.com", repository.getUser()!!.email)
        assertEquals(mapOf("google" to "g-42"), ShopServer.state.users["ann@example.com"]!!["social"])
        assertEquals(1, ShopServer.state.users.size)
    }
}
