/*
 * On the dialog's OK, launches CountryUpdateActivity through the login activity's result launcher,
 * then dismisses whichever dialog the activity is showing, not necessarily the one passed in.
 */
package app.login.listeners

import android.content.Intent
import com.ixritra.android.module.login.CountryUpdateActivity
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.shared.CustomDialogFragment

class LoginContinueListener(private val activity: LoginActivity) :
    CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.run {
            Intent(activity, CountryUpdateActivity::class.java).also {
                activityResultLauncher.launch(it)
            }
            dismissDialogIfShowing()
        }
    }
}
