/*
 * Actions the album screen can request, as a sealed set so a `when` over them can be exhaustive;
 * objects carry no data, while data classes carry the name, sort direction, image position, UUID
 * or callback each action needs.
 */
package album

sealed class AlbumAction {
    object LoadAlbumPhotos : AlbumAction()
    data class RenameAlbum(val newAlbumName: String) : AlbumAction()
    object ShowRenameAlbumDialog : AlbumAction()
    object ShowDeleteAlbumDialog : AlbumAction()
    object ShowAddPhotos : AlbumAction()
    object ShowSharePage : AlbumAction()
    object ShowAlbumInfo : AlbumAction()
    data class ResortPhotos(val ascendingOrNot: Boolean = true) : AlbumAction() // Default true
    data class GoToSinglePhotoViewPage(val imagePosition: Int) : AlbumAction()
    data class ConfirmDeleteImage(val imagePosition: Int) : AlbumAction()
    /**
     * Carries the same position and UUID pair that PhotosState.ConfirmDeleteImagePage holds.
     */
    data class GoToDeleteImagePage(val imagePosition: Int, val imageUUID: String) : AlbumAction()
    data class DownloadImage(val imagePosition: Int, val onDownloadClicked: (String) -> Unit) : AlbumAction()
    object ShowAlbumSettings : AlbumAction()
    object ShowSortOptions : AlbumAction()
    object InitAnalytics : AlbumAction()
}
