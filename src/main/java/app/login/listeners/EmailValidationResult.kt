/*
 * Result of an email check: valid, or failed with an optional message.
 */
package app.login.listeners

sealed class EmailValidationResult {
    object EmailValid : EmailValidationResult()
    data class EmailValidationFailed(val errorMessage: String?) : EmailValidationResult()
}
