/*
 * Each time it is invoked, replaces the given login fragment with a new sign-up fragment in the
 * login frame, under the tag LoginFragment.
 */
package com.ixritra.android.module.login

import com.ixritra.android.R

internal class SetupTextLinksAction(
    private val fragment: LoginFragment
): () -> Unit {
    override fun invoke() {
        val signUpFragment = SignUpFragment()
        fragment.replaceFragment(
            R.id.loginFrame,
            fragment,
            signUpFragment,
            "LoginFragment"
        ) // replaceFragment from BaseFragment
    }
}
