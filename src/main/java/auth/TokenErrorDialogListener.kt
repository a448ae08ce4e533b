package auth

import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.shared.CustomDialogFragment

/**
 * OK on the "session could not be saved" dialog: closes it and leaves the login screen open, so
 * that the user logs in again.
 */
class TokenErrorDialogListener(private val activity: LoginActivity) :
    CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        activity.dismissDialogIfShowing()
    }
}
