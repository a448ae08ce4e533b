/*
 * Four data-free picker events: Confirm, Dismiss, Cancel and Retry.
 */
package app.photopicker.action

sealed class PickerEvent {
    object Confirm: PickerEvent()
    object Dismiss: PickerEvent()
    object Cancel: PickerEvent()
    object Retry: PickerEvent()

}
