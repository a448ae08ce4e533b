package album

// State management for different screens
sealed class PhotosState {
    object LoadingPhotosState : PhotosState()
    /**
     * Unlike NoPhotosState and SettingsPage, ownership has no default here and must always be
     * given.
     */
    data class HasPhotosState(
        val isAlbumOwnerOrNot: Boolean?,
        val isAscending: Boolean
    ) : PhotosState()
    data class NoPhotosState(
        val isAlbumOwnerOrNot: Boolean? = null,
    ) : PhotosState()

    data class RefreshingPhotosState(
        val isRefreshingSingleView: Boolean = false
    ) : PhotosState()

    data class SettingsPage(
        val isAlbumOwnerOrNot: Boolean? = null,
    ) : PhotosState()

    object EmptyPhotosState : PhotosState()
    object IdlePhotosState : PhotosState()
    data class SingleImageViewPage(
        val imagePosition: Int
    ) : PhotosState()
    /**
     * Takes the same position and UUID pair as AlbumAction.GoToDeleteImagePage.
     */
    data class ConfirmDeleteImagePage(
        val imagePosition: Int,
        val imageUUID: String
    ) : PhotosState()

    object ImageDetailsState : PhotosState()

    /** The choice of photo order. */
    object SortOptionsPage : PhotosState()

    /** Asks the owner to confirm that the whole album is deleted. */
    object ConfirmDeleteAlbumPage : PhotosState()
}
