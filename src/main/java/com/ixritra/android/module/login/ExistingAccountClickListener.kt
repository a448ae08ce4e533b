package com.ixritra.android.module.login

import android.view.View
import com.ixritra.android.R

/**
 * The buttons of the existing-account screen. 0: set a password (a reset link is sent to the
 * account's e-mail); 1: continue with the linked Google account; 2: continue with the linked
 * Facebook account; 3: log in with another account.
 */
class ExistingAccountClickListener(
    private val fragment: ExistingAccountFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = fragment.sharedAuthenticationViewModel
        when (kind) {
            0 -> {
                viewModel.analyticsManager.reportTapOnSetPassword()
                fragment.replaceFragment(
                    R.id.loginFrame,
                    fragment,
                    SetPasswordFragment.ArgumentsFactory.newInstance("SetPasswordFragment", false),
                    "ExistingAccountFragment"
                )
            }
            1 -> {
                viewModel.analyticsManager.reportTapOnContinueWithSocialAccount()
                viewModel.postHideProgress()
            }
            2 -> {
                viewModel.analyticsManager.reportTapOnContinueWithSocialAccount()
                viewModel.postShowProgress()
            }
            else -> {
                viewModel.analyticsManager.reportTapOnLoginWithDifferentAccount()
                fragment.showLogin()
            }
        }
    }
}
