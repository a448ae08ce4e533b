/*
 * Callback that opens the terms of use path through openWebPage.
 */
package com.ixritra.android.page.mobileverification

internal class OpenTermsOfUsePage(
    private val fragment: MobileVerificationFragment
): Function0<Unit> {
    override fun invoke() { fragment.openWebPage("return-policy/terms-of-use/") }
}
