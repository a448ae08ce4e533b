/*
 * Choosing or saving a date of birth, each carrying day, month and year as strings.
 */
package app.cart.events

sealed class DateOfBirthAction {
    data class ChooseDOB(val day: String, val month: String, val year: String): DateOfBirthAction()

    data class SaveDOB(val day: String, val month: String, val year: String): DateOfBirthAction()
}
