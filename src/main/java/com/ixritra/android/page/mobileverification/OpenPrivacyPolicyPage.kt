/*
 * Callback that opens the privacy policy path through the fragment's openWebPage.
 */
package com.ixritra.android.page.mobileverification

internal class OpenPrivacyPolicyPage(private val fragment: MobileVerificationFragment): Function0<Unit> {
    override fun invoke() { fragment.openWebPage("return-policy/privacy-policy/") }
}
