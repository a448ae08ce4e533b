/*
 * Turns each sign-in state posted by the shared authentication view model into a reaction of the
 * LoginActivity that owns this observer: an error dialog, an email-required dialog, the country
 * update screen, a country confirmation dialog, or finishing the activity. The owner and the
 * posted value are both cast on every change, so this observer works only when a LoginActivity
 * registers it on SignInState data. A state that matches none of the branches is ignored.
 */
package app.callbacks

import android.content.Intent
import androidx.lifecycle.Observer
import com.ixritra.android.R
import com.ixritra.android.module.login.CountryCodeDialogListener
import com.ixritra.android.module.login.CountryUpdateActivity
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.module.login.SharedAuthenticationViewModel
import app.login.listeners.CountryUpdateLauncher
import app.login.listeners.LogoutDialogListener

/** The sign-in states of SharedAuthenticationViewModel, for a LoginActivity (CallbackDispatcher kind 22). */
class LoginSignInObserver(private val owner: Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A non-LoginActivity owner makes this cast throw ClassCastException on the first change.
        val loginActivity = owner as LoginActivity
        val signInState = value as SharedAuthenticationViewModel.SignInState
        if (signInState is SharedAuthenticationViewModel.SignInState.Error) {
            // The dialog shows the error text that the state carries, unchanged.
            loginActivity.showGeneralError(signInState.errorMessage)
        } else if (signInState is SharedAuthenticationViewModel.SignInState.SignedOut) {
            // A signed-out state is reported as a cancelled sign-in with a fixed message, not as a
            // silent return to the form.
            loginActivity.showGeneralError(loginActivity.getString(R.string.photo_picker_google_signin_canceled))
        } else if (signInState is SharedAuthenticationViewModel.SignInState.Authenticated) {
            // The positive button is handled by LogoutDialogListener.
            loginActivity.showAppDialog(loginActivity.getString(R.string.dialog_email_required), loginActivity.getString(R.string.dialog_need_email_address), false, loginActivity.getString(R.string.dialog_ok_got_it), LogoutDialogListener(loginActivity), false)
        } else if (signInState is SharedAuthenticationViewModel.SignInState.MissingCountry) {
            val intent = Intent(loginActivity, CountryUpdateActivity::class.java)
            // The activity starts with request code 1 and a copy of the intent.
            loginActivity.startActivityForResult(Intent(intent), 1)
        } else if (signInState is SharedAuthenticationViewModel.SignInState.CountryMismatch) {
            // If loginViewModel is still null, this throws the same exception an unset lateinit
            // property would throw.
            val loginViewModel = loginActivity.loginViewModel
                ?: throw UninitializedPropertyAccessException("lateinit property loginViewModel has not been initialized")
            // The device's chosen country is read when the dialog is built, and the same name
            // appears in both the message and the positive button.
            val countryName = loginViewModel.userRepository.sharedPreferenceManager.countryDisplayName
            val title = loginActivity.getString(R.string.login_update_country)
            val message = loginActivity.getString(R.string.login_choose_country, countryName)
            val negativeText = loginActivity.getString(R.string.login_no_choose_again)
            val countryUpdateLauncher = CountryUpdateLauncher(loginActivity)
            // The positive button goes to CountryCodeDialogListener, and the negative text is
            // paired with CountryUpdateLauncher as the selection listener.
            loginActivity.showAppDialog(title, message, false, loginActivity.getString(R.string.login_yes_country, countryName), CountryCodeDialogListener(loginActivity), cancelButtonText = negativeText, selectionListener = countryUpdateLauncher)
        } else if (signInState is SharedAuthenticationViewModel.SignInState.Verified) {
            // A verified sign-in finishes the activity.
            loginActivity.finishWithActionUrl()
        }
        return
    }
}
