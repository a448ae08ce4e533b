package com.ixritra.android.page.mobileverification

/**
 * Callback that opens the terms-of-use page through the fragment.
 */
internal class MobileVerificationFragmentSetupTextLinks1(
    private val fragment: MobileVerificationFragment
): Function0<Unit> {
    override fun invoke() { fragment.openWebPage("return-policy/terms-of-use/") }
}
