/*
 * Signs in, opens the gender screen on its own, picks the female option and saves, then checks the
 * server's user record, waits for the save button to turn disabled, and checks that the
 * repository's stored user holds the new gender too.
 */
package com.ixritra.android.page.profile

import android.content.Intent
import com.ixritra.android.R
import com.ixritra.android.page.profile.AccountTestKit.enabled
import com.ixritra.android.page.profile.AccountTestKit.find
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Gender, opened as the profile tab opens it, is saved once to the server. */
@RunWith(RobolectricTestRunner::class)
class GenderJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = ShopServer.state.users.getValue(AccountTestKit.EMAIL)

    @Test
    fun genderIsSavedOnce() {
        AccountTestKit.signIn()
        val gender = Robolectric.buildActivity(GenderActivity::class.java, Intent(app, GenderActivity::class.java)).setup().get()
        // The option is found by its string resource, so the tap follows the localized label
        // rather than a fixed text.
        tap(gender, app.getString(R.string.profile_gender_female))
        tap(gender, "gender_save_button_clicked")
        until("gender saved") { server["gender"] == "female" }
        until("save disabled") { !find(gender, "gender_save_button_clicked").enabled() }
        assertEquals("female", AccountTestKit.repository().getUser()!!.gender)
    }
}
