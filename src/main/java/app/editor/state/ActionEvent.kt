/*
 * Five singleton action commands; a sealed type, so an exhaustive when covers them all.
 */
package app.editor.state

sealed class ActionEvent {
    object StartAction : ActionEvent()
    object StopAction : ActionEvent()
    object PauseAction : ActionEvent()
    object ResumeAction : ActionEvent()
    object ResetAction : ActionEvent()
}
