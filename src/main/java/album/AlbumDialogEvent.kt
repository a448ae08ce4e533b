/*
 * Outcomes an album dialog reports: dismissed, cancelled or confirmed.
 */
package album

sealed class AlbumDialogEvent {
    object DismissAlbumDialog : AlbumDialogEvent()
    object CancelAlbumDialog : AlbumDialogEvent()
    object ConfirmAlbumDialog : AlbumDialogEvent()
}
