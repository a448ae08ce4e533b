/*
 * Callback that replaces the set-password screen with a new sign-up screen in the login frame.
 */
package com.ixritra.android.module.login

import com.ixritra.android.R

class SetPasswordOpenSignUp(private val fragment: SetPasswordFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.replaceFragment(R.id.loginFrame, fragment, SignUpFragment(), "SetPasswordFragment")
    }
}
