/*
 * Requests a password reset for the view model's e-mail and reports the result through its event
 * holders. Every update is posted to the main looper, so the assignments run on the main thread
 * whatever thread run resumes on. On success, progress is dismissed and then navigation reports
 * the e-mail as valid; any other result posts a generic error event.
 */
package com.ixritra.android.module.login

import android.os.Handler
import android.os.Looper
import app.login.listeners.EmailValidationResult
import app.login.listeners.LoginDialogEvent
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.AuthApi

class ResetPasswordAction(private val viewModel : PasswordResetViewModel) {
    suspend fun run() {
        val body = AuthApi.ResetPasswordBody(viewModel.email)
        val result = viewModel.userRepository.resetPassword(viewModel.email, body)
        if (result is ApiResult.Success) {
            // The two posts run in queue order, so progress is dismissed before navigation fires.
            Handler(Looper.getMainLooper()).post { viewModel.progressEvents.value = LoginDialogEvent.ProgressDismissed }
            Handler(Looper.getMainLooper()).post { viewModel.navigationEvents.value = EmailValidationResult.EmailValid }
        } else {
            // Any non-Success result shows the generic error, with a null message unless it is an
            // ApiResult.Failure.
            val errorEvent = LoginDialogEvent.ShowGenericErrorDialog((result as? ApiResult.Failure)?.errors)
            Handler(Looper.getMainLooper()).post { viewModel.progressEvents.value = errorEvent }
        }
    }
}
