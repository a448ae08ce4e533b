/*
 * Drives MobileVerificationActivity against the stub ShopServer. The number form,
 * MobileVerificationFragment, sends the phone number. The activity then shows
 * MobileVerificationCodeFragment, whose code is checked against the pin the server keeps under
 * "pending_pin". The country code comes from PhoneCodeSelectionActivity, started for a result and
 * fed back by hand with receiveResult. Tests read the account's map in the server state to see
 * what each step sent. openCodeScreen brings a signed-in account to the code page for the tests
 * that start there.
 */
package com.ixritra.android.page.mobileverification

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import com.ixritra.android.R
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import mobileverification.CountryCodeAdapter
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Mobile verification as the voucher list opens it: pick the phone code, send the number, enter the code the server sent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MobileVerificationJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun pickCodeSendNumberEnterCode() {
        AccountTestKit.signIn()
        // The account's map in the stub server's state. The checks read pending_phone, pending_pin
        // and phone_number from it.
        val server = ShopServer.state.users.getValue(AccountTestKit.EMAIL)
        val activity = Robolectric.buildActivity(MobileVerificationActivity::class.java,
            Intent(app, MobileVerificationActivity::class.java).putExtra("extraVoucherCode", "WELCOME10")).setup().get()
        val form = activity.supportFragmentManager.fragments.filterIsInstance<MobileVerificationFragment>().single()

        // Tapping the area code starts the picker for a result.
        form.binding.countryAreaCode.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult!!.intent
        assertEquals(PhoneCodeSelectionActivity::class.java.name, pick.component!!.className)
        val picker = Robolectric.buildActivity(PhoneCodeSelectionActivity::class.java, pick).setup().get()
        val list = picker.supportFragmentManager.fragments.filterIsInstance<PhoneCodeSelectionFragment>().single().binding.itemList
        // The adapter fills only after countries.json is read, so it starts out empty.
        until("codes listed from countries.json") { (list.adapter?.itemCount ?: 0) > 0 }
        // Scrolls each position into view and idles so its row is bound. The first row whose code
        // reads "+65" is kept, and first() fails if none does.
        val singapore = (0 until list.adapter!!.itemCount).first {
            list.scrollToPosition(it); shadowOf(Looper.getMainLooper()).idle()
            (list.findViewHolderForAdapterPosition(it) as CountryCodeAdapter.CountryCodeViewHolder?)
                ?.binding?.telephoneCodeTextView?.text.toString() == "+65"
        }
        list.findViewHolderForAdapterPosition(singapore)!!.itemView.performClick()
        // Tapping the row ends the picker with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picker's result intent goes back to the verification screen under the original
        // request.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("+65", form.binding.telephoneCodeTextView.text.toString())

        form.binding.mobileNumberEditText.setText("91234567")
        form.binding.sendButton.performClick()
        until("code screen shown") { activity.supportFragmentManager.fragments.any { it is MobileVerificationCodeFragment } }
        // The server got the picked code joined to the number: "+65" and "91234567" give
        // "+6591234567".
        assertEquals("+6591234567", server["pending_phone"])
        val codeScreen = activity.supportFragmentManager.fragments.filterIsInstance<MobileVerificationCodeFragment>().single()
        // Resend starts disabled while its countdown runs.
        assertEquals(false, codeScreen.binding.resendButton.isEnabled)

        val pin = server["pending_pin"] as String
        // Puts one digit of the server's pin into each box, in order.
        codeScreen.binding.pinCodeEditText.getWidgets().forEachIndexed { i, digit -> digit.setText(pin[i].toString()) }
        codeScreen.binding.nextButton.performClick()
        until("verification ended") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Only after the right code does the server store the number as phone_number.
        assertEquals("+6591234567", server["phone_number"])

        // The profile tab shows the verified number under the e-mail.
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, selectTab = 4)).setup().get()
        // The profile tab, opened at index 4, lists the verified number.
        until("number shown") { AccountTestKit.nodes(main).any { it.label() == "+6591234567" } }
    }

    @Test
    fun shortNumberAndWrongCodeShowTheirErrors() {
        AccountTestKit.signIn()
        val server = ShopServer.state.users.getValue(AccountTestKit.EMAIL)
        val activity = Robolectric.buildActivity(MobileVerificationActivity::class.java,
            Intent(app, MobileVerificationActivity::class.java).putExtra("extraVoucherCode", "WELCOME10")).setup().get()
        val form = activity.supportFragmentManager.fragments.filterIsInstance<MobileVerificationFragment>().single()
        form.binding.mobileNumberEditText.setText("9123")
        form.binding.sendButton.performClick()
        // A four-digit number is refused on the spot. The error is set at once and pending_phone
        // stays null, so nothing was sent.
        assertEquals(app.getString(R.string.mobile_verification_invalid_mobile_number), form.binding.mobileNumberErrorTextView.text.toString())
        assertEquals(null, server["pending_phone"])

        form.binding.mobileNumberEditText.setText("91234567")
        form.binding.sendButton.performClick()
        until("code screen shown") { activity.supportFragmentManager.fragments.any { it is MobileVerificationCodeFragment } }
        val codeScreen = activity.supportFragmentManager.fragments.filterIsInstance<MobileVerificationCodeFragment>().single()
        codeScreen.binding.pinCodeEditText.getWidgets().first().setText("1")
        codeScreen.binding.nextButton.performClick()
        // A single digit is rejected at once with the incorrect code message, with no server round
        // trip.
        assertEquals(app.getString(R.string.mobile_verification_incorrect_code), codeScreen.binding.pinCodeErrorTextView.text.toString())
        // Renders the screen with its error through AccountTestKit.draw.
        AccountTestKit.draw(activity, "mobile-verification-code")

        // A whole code that isn't the one sent: the server refuses it and the screen stays.
        val wrong = ((server["pending_pin"] as String).toInt() % 999999 + 1).toString().padStart(6, '0')
        codeScreen.binding.pinCodeEditText.getWidgets().forEachIndexed { i, digit -> digit.setText(wrong[i].toString()) }
        codeScreen.binding.nextButton.performClick()
        // The server answers later, so just after the click the error is still hidden.
        assertEquals(false, codeScreen.binding.pinCodeErrorTextView.isShown)
        until("error shown") { codeScreen.binding.pinCodeErrorTextView.isShown }
        assertEquals(app.getString(R.string.mobile_verification_incorrect_code), codeScreen.binding.pinCodeErrorTextView.text.toString())
        assertEquals(false, activity.isFinishing)
        // No number was stored for the wrong code.
        assertEquals(null, server["phone_number"])
    }

    /** Ann, signed in, sends her number from the verification screen: the screen, on its code page. */
    private fun openCodeScreen(): MobileVerificationActivity {
        AccountTestKit.signIn()
        val activity = Robolectric.buildActivity(MobileVerificationActivity::class.java,
            Intent(app, MobileVerificationActivity::class.java).putExtra("extraVoucherCode", "WELCOME10")).setup().get()
        val form = activity.supportFragmentManager.fragments.filterIsInstance<MobileVerificationFragment>().single()
        form.binding.mobileNumberEditText.setText("91234567")
        form.binding.sendButton.performClick()
        // Returns with the code page showing and the server holding a pending pin.
        until("code screen shown") { activity.supportFragmentManager.fragments.any { it is MobileVerificationCodeFragment } }
        return activity
    }

    @Test
    fun resendWaitsForTheCountdownThenSendsANewCode() {
        val activity = openCodeScreen()
        val server = ShopServer.state.users.getValue(AccountTestKit.EMAIL)
        val codeScreen = activity.supportFragmentManager.fragments.filterIsInstance<MobileVerificationCodeFragment>().single()
        val firstPin = server["pending_pin"]

        // At 30 s of looper time resend is still off. After 61 s more, 91 s in all, it must be on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(false, codeScreen.binding.resendButton.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(true, codeScreen.binding.resendButton.isEnabled)
        codeScreen.binding.resendButton.performClick()
        // Resending makes the server store a new pending pin.
        until("a new code sent") { server["pending_pin"] != firstPin }
    }

    @Test
    fun backOnTheCodeScreenReturnsToTheNumberForm() {
        val activity = openCodeScreen()

        // A full back press, key down then key up, as the system would send it.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        // The code page is popped, the number form shows its send button again, and the activity
        // does not finish.
        assertEquals(false, activity.supportFragmentManager.fragments.any { it is MobileVerificationCodeFragment })
        assertEquals(true, activity.supportFragmentManager.fragments.filterIsInstance<MobileVerificationFragment>().single().binding.sendButton.isShown)
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun pickerSearchNarrowsTheCodesByNameOrCode() {
        AccountTestKit.signIn()
        val picker = Robolectric.buildActivity(PhoneCodeSelectionActivity::class.java,
            Intent(app, PhoneCodeSelectionActivity::class.java)).setup().get()
        val page = picker.supportFragmentManager.fragments.filterIsInstance<PhoneCodeSelectionFragment>().single()
        val codes = page.binding.itemList.adapter as CountryCodeAdapter
        until("codes listed from countries.json") { codes.itemCount > 1 }
        // The full count, which must come back once the query is cleared.
        val all = codes.itemCount
        // false sets the text without submitting it. A part of a country name, "singap", leaves
        // only +65.
        page.binding.searchView.setQuery("singap", false)
        until("only Singapore left") { codes.filteredCountryCodes.map { it.telephoneCode } == listOf("+65") }
        // A telephone code works as a query too: "+60" leaves only Malaysia.
        page.binding.searchView.setQuery("+60", false)
        until("found by its code") { codes.filteredCountryCodes.map { it.countryName } == listOf("Malaysia") }
        // An empty query brings back every code.
        page.binding.searchView.setQuery("", false)
        until("all codes again") { codes.itemCount == all }
    }
}
