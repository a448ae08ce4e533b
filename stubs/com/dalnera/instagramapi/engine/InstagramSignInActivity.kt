// Stand-in for the Instagram kit's sign-in screen (Instagram's own login page, which can't be had):
// the device's Instagram account signs in at once, and the screen ends with a new session for it
// under InstagramKitConstants.kSessionKey. The stand-in Graph API knows the token (ProviderAccounts).
package com.dalnera.instagramapi.engine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dalnera.instagramapi.models.IGSession
import com.ixritra.android.stubs.ProviderAccounts
import java.util.UUID

class InstagramSignInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = "IG" + UUID.randomUUID().toString().replace("-", "")
        ProviderAccounts.issued(token, "instagram", "17841400000000001", null, null)
        setResult(RESULT_OK, Intent().putExtra(InstagramKitConstants.kSessionKey, IGSession(token, 60 * 24 * 60 * 60, "bearer")))
        finish()
    }
}
