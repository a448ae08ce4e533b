package com.ixritra.android.module.login

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.login.listeners.ProfileFormViewModel
import com.ixritra.android.R
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The sign-up form: validates the fields that fragment_sign_up binds into user and currentValue,
 * and registers the user. States 10 to 13 are the errors of first name, last name, email and
 * password; 0 means the form is valid.
 */
class SignUpViewModel(application: Application) : ProfileFormViewModel(application) {

    sealed class ViewAction {
        object Resume : ViewAction()
    }

    val signUpLD: LiveData<ResultDataWrapper<User>> get() = errorLiveData

    fun onViewAction(action: ViewAction) {
        when (action) {
            // A result already handled is not handed again to the screen that comes back.
            ViewAction.Resume -> errorLiveData.value = null
        }
    }

    fun validateForm() {
        val firstName = user.firstName.orEmpty()
        val lastName = user.lastName.orEmpty()
        val email = user.email.orEmpty().trim()
        when {
            firstName.isBlank() -> showError(FIRST_NAME, R.string.error_form_required_field)
            firstName.length > MAX_LENGTH -> showTooManyCharactersError(FIRST_NAME)
            lastName.isBlank() -> showError(LAST_NAME, R.string.error_form_required_field)
            lastName.length > MAX_LENGTH -> showTooManyCharactersError(LAST_NAME)
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> showError(EMAIL, R.string.error_form_invalid_email)
            currentValue.isEmpty() -> showError(PASSWORD, R.string.error_form_empty_password)
            currentValue.length > MAX_LENGTH -> showTooManyCharactersError(PASSWORD)
            else -> {
                errorCode = 0
                errorLiveData.value = ResultDataWrapper(0)
            }
        }
    }

    fun signUp() {
        viewModelScope.launch(Dispatchers.IO) {
            SignUpAction(this@SignUpViewModel).run()
        }
    }

    private companion object {
        const val FIRST_NAME = 10
        const val LAST_NAME = 11
        const val EMAIL = 12
        const val PASSWORD = 13
        const val MAX_LENGTH = 50
    }
}
