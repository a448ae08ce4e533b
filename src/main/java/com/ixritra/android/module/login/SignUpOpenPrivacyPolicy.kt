/*
 * Callback opening the privacy-policy path through the fragment's openLegalLink.
 */
package com.ixritra.android.module.login

class SignUpOpenPrivacyPolicy(private val fragment: SignUpFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.openLegalLink("return-policy/privacy-policy/")
    }
}
