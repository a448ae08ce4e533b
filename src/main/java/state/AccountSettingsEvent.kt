package state

import android.content.Intent

/**
 * One-off events of the account settings screen: progress while a social account is connected or
 * disconnected, its end, an error to show, and the sign-ins to start.
 */
sealed class AccountSettingsEvent {
    data class Progress(val title: String, val message: String) : AccountSettingsEvent()
    object HideLoading : AccountSettingsEvent()
    data class Error(val message: String?) : AccountSettingsEvent()
    /** Google asks for the user's consent again: its sign-in intent is to be started. */
    data class Dismiss(val signInIntent: Intent) : AccountSettingsEvent()
    object Retry : AccountSettingsEvent()
    object StartFacebookLogin : AccountSettingsEvent()
}
