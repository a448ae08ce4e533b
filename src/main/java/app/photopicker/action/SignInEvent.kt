/*
 * Four data-free sign-in events: Start, CancelSignIn, SignOut and ShowSignIn.
 */
package app.photopicker.action

sealed class SignInEvent {
    object Start : SignInEvent()
    object CancelSignIn : SignInEvent()
    object SignOut : SignInEvent()
    object ShowSignIn : SignInEvent()
}
