/*
 * Clears the selection or picks an upgradable component by key and value.
 */
package app.editor.state

sealed class SelectionEvent {
    object ClearSelection : SelectionEvent()
    data class SelectUpgradableComponent(val key: String?, val value: String?) : SelectionEvent()
}
