/*
 * Sealed event set with a single member that resets result state.
 */
package app.main.observers

sealed class ResultEvent {
    object ResetResultState : ResultEvent()
}
