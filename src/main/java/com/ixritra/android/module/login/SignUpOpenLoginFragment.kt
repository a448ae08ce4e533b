/*
 * Callback going from sign-up to login. When the back stack has entries, it pops through the entry
 * named "LoginFragment" inclusive; otherwise it replaces sign-up with a new login screen. It does
 * nothing without a fragment manager.
 */
package com.ixritra.android.module.login

import androidx.fragment.app.FragmentManager
import com.ixritra.android.R

class SignUpOpenLoginFragment(private val fragment: SignUpFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.fragmentManager?.let { fragmentManager ->
            if (fragmentManager.backStackEntryCount > 0) {
                fragmentManager.popBackStack("LoginFragment",
                                             FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                fragment.replaceFragment(R.id.loginFrame, fragment, LoginFragment(), "SignUpFragment")
            }
        }
    }
}
