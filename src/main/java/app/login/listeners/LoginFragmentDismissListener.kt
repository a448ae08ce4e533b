/*
 * On OK, pops the back stack of the existing-account fragment and hides its loading; if the
 * fragment has no manager, neither step happens.
 */
package app.login.listeners

import com.ixritra.android.module.login.ExistingAccountFragment
import com.ixritra.android.shared.CustomDialogFragment

class LoginFragmentDismissListener(private val fragment: ExistingAccountFragment) :
    CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        fragment.fragmentManager?.run {
            popBackStack()
            fragment.hideLoading()
        }

    }
}
