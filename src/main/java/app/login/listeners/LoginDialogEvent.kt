/*
 * Login dialog events: show progress with an optional title, dismiss the progress, or show a
 * generic error.
 */
package app.login.listeners

sealed class LoginDialogEvent {
    data class ShowProgressDialog(
        val title: String? = null,
        val message: String?,
    ) : LoginDialogEvent()

    object ProgressDismissed : LoginDialogEvent()
    data class ShowGenericErrorDialog(val genericErrorMessage: String?) : LoginDialogEvent()
}
