/*
 * Two argument-free commands for a list: refresh and reset.
 */
package app.photopicker.action

sealed class ListCommand {
    
    object Refresh : ListCommand()
    
    object Reset : ListCommand()
}
