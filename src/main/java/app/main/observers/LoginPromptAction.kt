/*
 * Dialog OK handler that starts the login activity, passing "dialog" to its intent factory, and
 * then dismisses the dialog.
 */
package app.main.observers

import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.shared.CustomDialogFragment

class LoginPromptAction(
    private val activity: MainActivity
) : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        val intent = LoginActivity.IntentFactory.createIntent(activity, "dialog")
        activity.startActivity(intent)
        dialog.dismiss()
    }
}
