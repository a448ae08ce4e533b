/*
 * View model for the login form. validateLoginInput checks the bound email and password and sends
 * its result once through userResult, and loginUser passes this view model to performLogin on the
 * IO dispatcher. At construction it also reads whether Facebook photos should be used, which
 * defaults to true.
 */
package app.login.listeners

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.viewModelScope
import app.ui2.SingleLiveEvent
import com.ixritra.android.R
import com.ixritra.android.module.login.performLogin
import extensions.getString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.User

class FacebookLoginViewModel(application: Application) : AppViewModel(application) {

    var retryCount = 0
    val useFacebookPhotos: Boolean
    val userResult = SingleLiveEvent<ResultDataWrapper<User>>()

    // Form utils, two-way bound by fragment_login.
    @JvmField
    var email = ""
    @JvmField
    var password = ""

    /**
     * This runs after AppViewModel's init, so userRepository is already assigned here.
     */
    init {
        useFacebookPhotos =
            userRepository.sharedPreferenceManager.preferences.getBoolean("key_facebook_login_photos", true)
    }

    /**
     * Posts 122 with a message for a malformed email, 123 for an empty password, else 0, which
     * makes the fragment start the login.
     */
    fun validateLoginInput() {
        val result = when {
            !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() ->
                ResultDataWrapper<User>(122, errorMessage = getString(R.string.error_form_invalid_email))
            password.isEmpty() ->
                ResultDataWrapper<User>(123, errorMessage = getString(R.string.error_form_empty_password))
            else -> ResultDataWrapper<User>(0)
        }
        userResult.value = result
    }

    fun loginUser() {
        viewModelScope.launch(Dispatchers.IO) {
            performLogin(this@FacebookLoginViewModel)
        }
    }
}
