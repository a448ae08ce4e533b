/*
 * Handles OK on a country-code dialog in a fixed order: confirm the code, finish the activity with
 * its action URL, update the code, then dismiss.
 */
package com.ixritra.android.module.login

import com.ixritra.android.shared.CustomDialogFragment

class CountryCodeDialogListener(private val activity : LoginActivity) : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog : CustomDialogFragment) {
        activity.sharedAuthenticationViewModel.confirmCountryCode()
        activity.finishWithActionUrl()
        activity.sharedAuthenticationViewModel.updateCountryCode()
        dialog.dismiss()
    }
}
