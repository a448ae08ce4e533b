/*
 * Signs in, opens the date-of-birth screen on its own, picks a date in the platform date picker,
 * saves it, and then checks four places: the server's user record, the save button, the view
 * model's flag and the screen's text. The date field is opened by calling its Compose click action
 * directly, and each until() polls until its condition holds.
 */
package com.ixritra.android.page.profile

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import com.ixritra.android.page.profile.AccountTestKit.enabled
import com.ixritra.android.page.profile.AccountTestKit.find
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The date of birth, opened as the profile tab opens it, is saved once to the server. */
@RunWith(RobolectricTestRunner::class)
class DateOfBirthJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = ShopServer.state.users.getValue(AccountTestKit.EMAIL)

    @Test
    fun dateOfBirthIsSavedOnce() {
        AccountTestKit.signIn()
        // setup() takes the activity through create, start and resume, so the Compose nodes exist
        // before find() searches them.
        val dob = Robolectric.buildActivity(DOBActivity::class.java, Intent(app, DOBActivity::class.java)).setup().get()
        find(dob, "gender_save_button_clicked")
        // The date field: the clickable text that is not the save button.
        val field = AccountTestKit.nodes(dob).first { it.tag() == null && it.config.getOrNull(SemanticsActions.OnClick) != null &&
            it.config.getOrNull(SemanticsProperties.Text) != null }
        // Running the semantics action calls the field's click handler, which must show a
        // DatePickerDialog for ShadowDialog to return as the latest dialog; any other dialog type
        // fails the cast.
        field.config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Months count from zero here, so 2 is March: the date becomes 5 March 1990, shown as "5
        // March 1990" and saved as "1990-03-05".
        picker.updateDate(1990, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("date shown") { AccountTestKit.nodes(dob).any { it.label() == "5 March 1990" } }
        tap(dob, "gender_save_button_clicked")
        until("date saved") { server["dob"] == "1990-03-05" }
        until("save disabled") { !find(dob, "gender_save_button_clicked").enabled() }
        assertEquals(true, dob.viewModel.dobLiveData.value)
        // Once saved, the shown date must no longer carry a click action, so it can't be opened
        // again.
        assertFalse(AccountTestKit.nodes(dob).any { it.label() == "5 March 1990" && it.config.getOrNull(SemanticsActions.OnClick) != null })
    }
}
