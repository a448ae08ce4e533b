package app.login.listeners

import android.app.Application
import app.ui2.SingleLiveEvent
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.User

class FacebookLoginViewModel(application: Application) : AppViewModel(application) {

    var retryCount = 0
    val useFacebookPhotos: Boolean
    val userResult = SingleLiveEvent<ResultDataWrapper<User>>()

    // Form utils.
    var emailInput = ""
    var passwordInput = ""

    init {
        // Defaults to true when the key is missing. It is read only once, at construction.
        useFacebookPhotos =
            userRepository.sharedPreferenceManager.preferences.getBoolean("key_facebook_login_photos", true)
    }
}
