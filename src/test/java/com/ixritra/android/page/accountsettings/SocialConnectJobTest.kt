/*
 * Links and unlinks social logins from AccountSettingsActivity against the stub ShopServer,
 * confirming each step through the signed-in user's "social" map on the server. tapRow finds the
 * tagged row, invokes its first clickable child's action and then idles the main looper. For
 * Google, the sign-in activity the tap starts is answered by hand through receiveResult. The
 * @After hook empties the remote-config console, so the Google feature value set in one test does
 * not carry into the next.
 */
package com.ixritra.android.page.accountsettings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Account settings, opened from the profile tab: connect the Facebook login to the account; connect the Google login, then disconnect it. */
@RunWith(RobolectricTestRunner::class)
class SocialConnectJobTest {

    /** Taps the button of the row tagged [row] (its connect or disconnect button). */
    private fun tapRow(activity: Activity, row: String) {
        // Filled inside the poll, so the last successful search survives after until.
        var button: SemanticsNode? = null
        until("row $row shown") {
            val node = AccountTestKit.nodes(activity).firstOrNull { it.tag() == row }
            // Unlike the row node itself, only children are searched: the first child with an
            // OnClick action, else the first such node found deeper.
            fun clickable(n: SemanticsNode): SemanticsNode? =
                n.children.firstNotNullOfOrNull { if (it.config.getOrNull(SemanticsActions.OnClick) != null) it else clickable(it) }
            button = node?.let(::clickable); button != null
        }
        // The click action is invoked directly, and the looper is idled so work the click posts
        // has run before the caller checks anything.
        button!!.config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The !! throws if the signed-in user is missing; the cast yields null while the user has no
     * "social" entry yet.
     */
    private fun social() = ShopServer.state.users[AccountTestKit.EMAIL]!!["social"] as Map<*, *>?

    @After
    fun clearConsole() = FirebaseRemoteConfig.console.clear()

    @Test
    fun facebookLoginConnects() {
        AccountTestKit.signIn()
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(AccountSettingsActivity::class.java, Intent(app, AccountSettingsActivity::class.java)).setup().get()
        tapRow(settings, "FACEBOOK_LOGIN")
        // No sign-in result is fed back here; the wait is only for the server's map to gain a
        // facebook key.
        until("Facebook linked on the server") { social()?.containsKey("facebook") == true }
        // Linking must not swap the app's signed-in account for another.
        assertEquals(AccountTestKit.EMAIL, AccountTestKit.repository().getUser()!!.email)
    }

    @Test
    fun googleLoginConnectsAndDisconnects() {
        AccountTestKit.signIn()
        // Google is offered from the app version the remote config names.
        FirebaseRemoteConfig.console["feature_google_photos"] = "2.0.0"
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(AccountSettingsActivity::class.java, Intent(app, AccountSettingsActivity::class.java)).setup().get()

        tapRow(settings, "GOOGLE_LOGIN")
        // The Google sign-in intent the tap started; its requested scopes are read so they can be
        // echoed back.
        val signIn = shadowOf(settings).nextStartedActivityForResult.intent
        // RESULT_OK with the account's email, id, name and the same scopes stands in for a
        // completed sign-in.
        shadowOf(settings).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("email", "ann.lee@gmail.example")
            .putExtra("id", "g-7").putExtra("displayName", "Ann Lee").putExtra("scopes", signIn.getStringArrayListExtra("scopes")))
        // The server records the Google account under its id, "g-7".
        until("Google linked on the server") { social()?.get("google") == "g-7" }
        // as? gives null while the state is of another type, so polling goes on until the view
        // model reports the login connected.
        until("the row shows it connected") { (settings.accountSettingsViewModel.googleLoginState.value as? state.GoogleState)?.isLoginConnected == true }

        // The same row, tapped again while connected, disconnects.
        tapRow(settings, "GOOGLE_LOGIN")
        // Passes only when the social map exists without a google key; a null map gives null, not
        // false, and keeps polling.
        until("Google unlinked on the server") { social()?.containsKey("google") == false }
        assertEquals(AccountTestKit.EMAIL, AccountTestKit.repository().getUser()!!.email)
    }
}
