/*
 * Drives the password-reset request behind SetPasswordFragment. Construction pulls the
 * repositories and analytics manager from ServiceLocator, then makes navigationEvents a mediator
 * over resultData so each new result runs onResetPasswordResult. That method turns state 122 into
 * an EmailValidationFailed navigation event, and state 0 into a progress-dialog event plus a reset
 * launched on the IO dispatcher. navigation and progress are read-only views of the two mediators
 * for the fragment to observe.
 */
package com.ixritra.android.module.login

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import extensions.getString
import app.login.listeners.EmailValidationResult
import app.login.listeners.LoginDialogEvent
import com.ixritra.android.R
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.User
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PasswordResetViewModel(application: Application) : SessionViewModel(application) {

    var pendingState = 0

    var resultData: MutableLiveData<ResultDataWrapper<User>> = MutableLiveData()
    @JvmField
    var email = ""
    val navigation: LiveData<EmailValidationResult>
    val navigationEvents = MediatorLiveData<EmailValidationResult>()

    val progress: LiveData<LoginDialogEvent>
    val progressEvents = MediatorLiveData<LoginDialogEvent>()

    // region Objects for DI

    var analytics: AnalyticsManager

    // endregion

    init {
        // userRepository and deviceRepository are not declared in this class; they are assigned
        // from the repository's providers here.
        with(ServiceLocator.provideAppRepository(application)) {
            userRepository = userRepositoryProvider.get()
            deviceRepository = deviceRepositoryProvider.get()
            analytics = analyticsManagerProvider.get()
        }

        // A mediator only observes its sources while it has active observers, so results written
        // to resultData are handled only while something observes navigation.
        navigationEvents.addSource(resultData) { result ->
            onResetPasswordResult(this, navigationEvents, result)
        }
        // The identity map changes no value; it hands observers a plain LiveData they cannot set.
        navigation = navigationEvents.map { event ->
            event
        }

        progress = progressEvents.map { event ->
            event
        }
    }

    private fun onResetPasswordResult(
        resetPasswordVM: PasswordResetViewModel,
        navigationEventsResetPassword: MediatorLiveData<EmailValidationResult>,
        result: ResultDataWrapper<User>?
    ) {
        when (result?.state) {
            122 -> {    // Invalid email
                // The !! cannot fail: matching 122 means result?.state was non-null, so result was
                // too.
                val emailInvalid = EmailValidationResult.EmailValidationFailed(result!!.errorMessage)
                // The value is posted to the main looper rather than set inline, so it arrives as
                // a later message on the thread setValue requires.
                Handler(Looper.getMainLooper()).post {
                    navigationEventsResetPassword.value = emailInvalid
                }
            }
            0 -> {
                val showProgress = LoginDialogEvent.ShowProgressDialog(message = resetPasswordVM.getString(
                    R.string.login_reset_password_progress))
                Handler(Looper.getMainLooper()).post {
                    resetPasswordVM.progressEvents.value = showProgress
                }
                // The reset starts at once, so it can run before the posted progress event is
                // delivered.
                resetPasswordVM.resetPassword()
            }
        }
    }

    fun resetPassword() {
        // viewModelScope cancels this job when the model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            ResetPasswordAction(this@PasswordResetViewModel).run()
        }
    }

    public override fun onCleared() {
        resultData = MutableLiveData()
    }
}
