/*
 * Models delete mode as a sealed set of signals: switching it on or off, cancelling, selecting
 * all, and confirming.
 */
package app.main.observers

/**
 * Events of the delete mode.
 */
sealed class DeleteModeEvent {

    data class ToggleDeleteMode(val isEnable: Boolean) : DeleteModeEvent()

    object DeleteModeCancel : DeleteModeEvent()

    object DeleteModeSelectAll : DeleteModeEvent()

    object DeleteModeConfirm : DeleteModeEvent()
}
