/*
 * Selection-mode states; only showing it carries a delete flag.
 */
package app.cart

sealed class SelectionState {
    data class ShowSelectionMode(val isDeleteEnabled: Boolean) : SelectionState()
    object HideSelectionMode : SelectionState()
    object ExitSelectionMode : SelectionState()
}
