/*
 * On OK, logs out of the Facebook SDK, has the shared authentication view model recheck the Google
 * Photos sign-in, and then closes the dialog.
 */
package app.login.listeners

import com.facebook.login.LoginManager
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.shared.CustomDialogFragment

class LogoutDialogListener(private val activity: LoginActivity) :
    CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.sharedAuthenticationViewModel.run {
            LoginManager.getInstance().logOut()
            checkGooglePhotosSignedIn()
            dialog.dismiss()
        }
    }
}
