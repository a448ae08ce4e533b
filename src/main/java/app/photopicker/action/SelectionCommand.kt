/*
 * Two argument-free commands: select all items or clear the selection.
 */
package app.photopicker.action

sealed class SelectionCommand {
    
    object SelectAll : SelectionCommand()
    
    object ClearSelection : SelectionCommand()
}
