package signin

import android.content.Intent

/** The Google Photos sign-in as the photo picker's Google screens show it. */
sealed class SignInState {
    /** The account's photos access is being checked. */
    object Loading : SignInState()

    /** The signed-in account grants photos access. */
    object SignedIn : SignInState()

    /** No account with photos access: signInIntent() starts the sign-in; showingDialog while a re-login dialog is up. */
    class LoggedOut(private val intent: Intent, val showingDialog: Boolean = false) : SignInState() {
        fun signInIntent(): Intent = intent
    }
}
