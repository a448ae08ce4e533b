/*
 * Dialog selection listener that opens CountryUpdateActivity from the login screen for a result,
 * with request code 1, through the older startActivityForResult call.
 */
package app.login.listeners

import android.content.Intent
import com.ixritra.android.module.login.CountryUpdateActivity
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.shared.CustomDialogFragment

class CountryUpdateLauncher(private val activity: LoginActivity) :
    CustomDialogFragment.SelectionListener {
    override fun onSelected(dialog: CustomDialogFragment) {
        activity.startActivityForResult(Intent(activity, CountryUpdateActivity::class.java), 1)
    }
}
