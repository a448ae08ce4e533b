/*
 * Two singleton events, Accept and Decline, answering a confirmation prompt.
 */
package app.photopicker.action

sealed class ConfirmEvent {
    object Accept : ConfirmEvent()
    object Decline : ConfirmEvent()
}
