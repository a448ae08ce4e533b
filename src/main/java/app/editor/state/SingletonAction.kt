/*
 * Three actions without arguments, each a single object instance compared by identity.
 */
package app.editor.state

sealed class SingletonAction {
    object ReturnAction : SingletonAction()
    object DismissAction : SingletonAction()
    object ConfirmAction : SingletonAction()
}
