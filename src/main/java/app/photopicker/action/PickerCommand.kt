/*
 * Four argument-free commands: retry, cancel, confirm and dismiss.
 */
package app.photopicker.action

sealed class PickerCommand {
    object Retry : PickerCommand()
    object Cancel : PickerCommand()
    object Confirm : PickerCommand()
    object Dismiss : PickerCommand()
}
