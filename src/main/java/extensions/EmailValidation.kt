package extensions

import android.util.Patterns

/** True when this string is an email address. */
fun String.validateEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * True when the text has the form of an email address.
 */
fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
