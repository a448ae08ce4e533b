package com.ixritra.android.module.login

import com.ixritra.android.shared.CustomDialogFragment

/**
 * OK on the invalid-credentials dialog: closes it and goes back to the login form.
 */
class InvalidCredentialsDialogListener(private val fragment: ExistingAccountFragment) :
    CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        fragment.showLogin()
    }
}
