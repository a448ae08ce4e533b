package com.ixritra.android.module.login

import android.view.View

/**
 * Links the social account that was just signed in with to the existing account, with its access
 * token and the token's expiry.
 */
class LinkAccountClickListener(
    private val fragment: ExistingAccountFragment,
    private val accessToken: String?,
    private val expiresAt: Long
) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = fragment.sharedAuthenticationViewModel
        viewModel.analyticsManager.reportUserLinkAccount()
        val socialMediaType = fragment.socialMediaType
        if (accessToken != null && socialMediaType != null) {
            viewModel.linkAccount(socialMediaType, expiresAt, accessToken)
        }
    }
}
