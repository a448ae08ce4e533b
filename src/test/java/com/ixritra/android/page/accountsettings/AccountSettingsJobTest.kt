/*
 * Drives AccountSettingsActivity under Robolectric against the stub ShopServer, always after
 * AccountTestKit.signIn, and checks results on screen, on the server and in stored preferences.
 * Each test builds a fresh activity through open(). It then finds Compose semantics nodes by tag
 * or label, taps them, and polls with until, because fragment swaps and state changes land on
 * later turns of the main looper. settle idles that looper inside its own poll, so a pending
 * fragment transaction commits before each check.
 */
package com.ixritra.android.page.accountsettings

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.autocrop.AutoCropSettingFragment
import com.facebook.AccessToken
import com.ixritra.android.R
import com.ixritra.android.autocrop.FaceDetectorRepository.AutoCropOptions
import com.ixritra.android.module.login.LoginFragment
import com.ixritra.android.module.login.SetPasswordFragment
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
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
import java.util.Date

/** Account settings as the profile tab opens it: reset password, the photo-source switches, auto photo adjust. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountSettingsJobTest {
    /**
     * A getter, not a stored value, so each access returns the application Robolectric made for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume, so its content and first
     * fragment exist when this returns.
     */
    private fun open(): AccountSettingsActivity =
        Robolectric.buildActivity(AccountSettingsActivity::class.java, Intent(app, AccountSettingsActivity::class.java)).setup().get()

    /** The connect or disconnect button of the row tagged with this button type, once shown. */
    private fun rowButton(activity: AccountSettingsActivity, type: String): SemanticsNode {
        // Depth first: the node itself if it carries an OnClick action, otherwise the first
        // clickable descendant, or null when the tagged row holds none.
        fun SemanticsNode.clickable(): SemanticsNode? =
            if (config.getOrNull(SemanticsActions.OnClick) != null) this else children.firstNotNullOfOrNull { it.clickable() }
        var button: SemanticsNode? = null
        // The lambda stores its find in button and reports success only when it is non-null, so
        // the node found on the last poll is the one returned.
        until("$type row shown") { button = AccountTestKit.nodes(activity).firstOrNull { it.tag() == type }?.clickable(); button != null }
        return button!!
    }

    /**
     * isInstance also accepts subclasses of page, and isResumed demands the fragment be in front
     * rather than merely added.
     */
    private fun AccountSettingsActivity.settle(page: Class<*>) =
        until("${page.simpleName} shown") { shadowOf(Looper.getMainLooper()).idle(); supportFragmentManager.fragments.any { page.isInstance(it) && it.isResumed } }

    @Test
    fun resetPasswordSendsTheLink() {
        AccountTestKit.signIn()
        val settings = open()
        assertEquals(app.getString(R.string.account_settings_title), settings.supportActionBar!!.title) // the bar's title
        AccountTestKit.draw(settings, "account-settings")
        tap(settings, "reset_password")
        settings.settle(SetPasswordFragment::class.java)
        val reset = settings.supportFragmentManager.fragments.filterIsInstance<SetPasswordFragment>().single()
        // The reset form opened from settings is expected to keep its sign-up link hidden.
        assertEquals(View.GONE, reset.binding.signUpTextView.visibility)

        // The signed-in account's own address is entered, so the server's flag is set on that same
        // user record.
        reset.binding.emailTextInput.setText(AccountTestKit.EMAIL)
        reset.binding.resetButton.performClick()
        // A successful reset hands the user on to the login page.
        settings.settle(LoginFragment::class.java)
        AccountTestKit.draw(settings, "account-settings-login")
        // getValue throws if the stub server has no user under EMAIL, so a missing account fails
        // here rather than reading null.
        assertEquals(true, ShopServer.state.users.getValue(AccountTestKit.EMAIL)["reset_link_sent"])
    }

    @Test
    fun photoSourceSwitchesDisconnectFacebookAndInstagram() {
        AccountTestKit.signIn()
        // The token expires 86_400_000 ms (24 hours) from now, so it is still current throughout
        // the test, and it grants user_photos.
        AccessToken.setCurrentAccessToken(AccessToken("fb", "1", setOf("user_photos"), emptySet(), Date(System.currentTimeMillis() + 86_400_000)))
        val prefs = AccountTestKit.repository().appPreferences.preferences
        // commit() writes synchronously, so the Instagram session is stored before the activity
        // opens; expires_in is 5184000 s (60 days) counted from createdAtInMillis, which is now.
        prefs.edit().putString("KEY_INSTAGRAM_SESSION",
            """{"access_token":"ig","expires_in":5184000,"token_type":"bearer","createdAtInMillis":${System.currentTimeMillis()}}""").commit()
        val settings = open()
        val disconnect = app.getString(R.string.profile_disconnect)
        val connect = app.getString(R.string.profile_connect)
        // Both rows must read the disconnect label first, proving the screen picked up the token
        // and the stored session.
        until("facebook photos connected") { rowButton(settings, "FACEBOOK_PHOTOS").label() == disconnect }
        until("instagram connected") { rowButton(settings, "INSTAGRAM_PHOTOS").label() == disconnect }

        // The button is looked up again rather than reused, since recomposition can replace the
        // node; its click action is invoked directly.
        rowButton(settings, "FACEBOOK_PHOTOS").config[SemanticsActions.OnClick].action!!.invoke()
        until("facebook photos disconnected") { rowButton(settings, "FACEBOOK_PHOTOS").label() == connect }
        // Disconnecting the Facebook photos row clears the SDK's current token.
        assertNull(AccessToken.getCurrentAccessToken())

        rowButton(settings, "INSTAGRAM_PHOTOS").config[SemanticsActions.OnClick].action!!.invoke()
        until("instagram disconnected") { rowButton(settings, "INSTAGRAM_PHOTOS").label() == connect }
        // Disconnecting Instagram removes the stored session key altogether.
        assertNull(prefs.getString("KEY_INSTAGRAM_SESSION", null))
    }

    @Test
    fun autoPhotoAdjustSavesTheChoice() {
        AccountTestKit.signIn()
        val repo = AccountTestKit.repository()
        // Seeds a known option so the radio button checked below reflects the stored value and not
        // a default.
        repo.sharedPreferenceManager.autoCropOption = AutoCropOptions.ASK_EVERY_TIME
        val settings = open()
        tap(settings, "auto_photo_adjust")
        settings.settle(AutoCropSettingFragment::class.java)
        val page = settings.supportFragmentManager.fragments.filterIsInstance<AutoCropSettingFragment>().single()
        assertTrue(page.binding!!.askEveryTimeSettingRadioButton.isChecked)

        // The choice is saved as soon as the button is clicked, with no confirm step.
        page.binding!!.turnOffSettingRadioButton.performClick()
        assertEquals(AutoCropOptions.NEVER, repo.sharedPreferenceManager.autoCropOption)
        // Back pops the auto-crop page and returns to the settings list.
        settings.onBackPressed()
        settings.settle(AccountSettingsFragment::class.java)
    }
}
