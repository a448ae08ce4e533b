/*
 * Two singleton events, Open and Close, so a when over them needs no else branch.
 */
package app.photopicker.action

sealed class ControllerEvent {
    object Open : ControllerEvent()
    object Close : ControllerEvent()
}
