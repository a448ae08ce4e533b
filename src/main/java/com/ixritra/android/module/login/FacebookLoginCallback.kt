package com.ixritra.android.module.login

import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import auth.LoginResult

class FacebookLoginCallback(private val activity: LoginActivity) : FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult : LoginResult) {
        val sharedAuthenticationVM = activity.sharedAuthenticationViewModel

        getFacebookInfo(sharedAuthenticationVM, loginResult.accessToken!!)
    }

    override fun onCancel() {
        // Cancel and error are handled alike: only the progress dialog is closed.
        activity.dismissDialogIfShowing()
    }

    override fun onError(e : FacebookException) {
        activity.dismissDialogIfShowing()
    }

    private fun getFacebookInfo(sharedAuthenticationVM : SharedAuthenticationViewModel, token : AccessToken) {
        sharedAuthenticationVM.startFacebookSignIn()

        // Converts milliseconds to whole seconds, e.g. 90500 ms becomes 90.
        val time = token.expires.time / 1000

        val request = GraphRequest.newMeRequest(token) { jsonObject, _ ->
            sharedAuthenticationVM.onFacebookProfileReceived(jsonObject)
            // The linked-account check waits for the profile, whose e-mail it needs, and runs only
            // if the email permission was not declined.
            if (!token.declinedPermissions.contains("email")) {
                sharedAuthenticationVM.checkIsAccountLinked("facebook", time, token.token)
            }
        }
        request.parameters = Bundle().apply { putString("fields", "name,email,id") }
        // The profile arrives asynchronously, so the call below may run before
        // onFacebookProfileReceived.
        request.executeAsync()

        sharedAuthenticationVM.checkGooglePhotosSignedIn()
    }

}
