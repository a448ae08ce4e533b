/*
 * Actions the auto-crop settings screen sends to its view model; Default is the only one.
 */
package app.autocrop

sealed class ViewAction {
    object Default : ViewAction()
}
