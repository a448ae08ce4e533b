/*
 * Receives the Facebook login outcome on behalf of FacebookAuthFragment. Success asks the
 * fragment's activity-scoped view model to refresh the sign-in state, while errors and
 * cancellation are ignored.
 */
package app.photopicker.facebook

import auth.LoginResult
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class FacebookLoginCallback(val fragment: FacebookAuthFragment) : FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult) {
        fragment.socialMediaAuthViewModel.refreshFacebookSignInState()
    }

    override fun onError(error: FacebookException) {

    }

    override fun onCancel() {

    }
}
