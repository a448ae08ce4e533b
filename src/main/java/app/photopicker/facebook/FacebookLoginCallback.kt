package app.photopicker.facebook

import com.facebook.FacebookException

class FacebookLoginCallback(val fragment: FacebookAuthFragment) : j8.s_2<i9.l_2> {
    /**
     * Runs only on a successful login and needs socialMediaAuthViewModel already assigned.
     */
    override fun a(loginResult: i9.l_2) {
        fragment.socialMediaAuthViewModel.refreshFacebookSignInState()
    }

    override fun b(error: FacebookException?) {

    }

    override fun onCancel() {

    }
}
