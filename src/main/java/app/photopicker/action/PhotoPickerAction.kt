/*
 * Defines the closed set of actions the photo picker can receive. Because the class is sealed, an
 * exhaustive when over PhotoPickerAction must cover every subtype or use an else branch. Actions
 * without a payload are singleton objects, so matching them works by identity. Actions that carry
 * data are data classes, which compare by value. The nested sealed groups let a handler match a
 * whole category of actions in one branch.
 */
package app.photopicker.action

import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.data.model.Photo
import com.ixritra.android.module.photopicker.PhotoPickerActivityExtraData

sealed class PhotoPickerAction {
    /** The action itself, for callers that name an object action through its instance. */
    val instance: PhotoPickerAction get() = this

    object LoadPhotos : PhotoPickerAction()

    object ConfirmSelection : PhotoPickerAction()

    data class SetExtraData(
        val photoPickerActivityExtraData: PhotoPickerActivityExtraData?
    ) : PhotoPickerAction()

    data class OnPhotoSelected(val photo: Photo) : PhotoPickerAction()

    data class OnBackPressed(val backStackEntryCount: Int) : PhotoPickerAction()

    /**
     * mode defaults to null, so UpdatePhotoViewMode() builds an action with no mode given.
     */
    data class UpdatePhotoViewMode(val mode: String? = null) : PhotoPickerAction()

    data class TogglePhotoViewModeSelector(val shouldShow: Boolean) : PhotoPickerAction()

    data class SetAutoCropOption(
        val autoCropOptions: FaceDetectorRepository.AutoCropOptions
    ) : PhotoPickerAction()

    data class OnPageScrolled(val positionOffset: Float, val position: String) : PhotoPickerAction()

    object ShowCamera : PhotoPickerAction()

    object OpenAlbumList : PhotoPickerAction()

    object Dismiss : PhotoPickerAction()

    object RetryLoad : PhotoPickerAction()


    /**
     * clearData defaults to false, so CloseActivity() equals CloseActivity(false), since data
     * classes compare by value.
     */
    data class CloseActivity(val clearData: Boolean = false) : PhotoPickerAction()
    object Cancel : PhotoPickerAction()
    object Done : PhotoPickerAction()

    // Album Actions
    sealed class AlbumAction : PhotoPickerAction() {
        object ResetAlbum : AlbumAction()
        data class CheckAllPhotos(val albumName: String) : AlbumAction()
        /**
         * This class and SetAlbumName are declared inside AlbumAction but extend PhotoPickerAction
         * directly. A branch matching AlbumAction therefore does not catch them, and they must be
         * handled as separate cases.
         */
        data class UpdateBottomBar(val photoSize: Int) : PhotoPickerAction()
        data class SetAlbumName(val albumName: String) : PhotoPickerAction()
        data class LoadMorePhotos(val albumName: String, val page: Int) : AlbumAction()
    }

    // Navigation Actions
    sealed class NavigationAction : PhotoPickerAction() {
        object NavigateBack : NavigationAction()
        object NavigateToCamera : NavigationAction()
        object NavigateHome : NavigationAction()
        object NavigateToAlbums : NavigationAction()
    }

    // Photo Selection Actions
    sealed class ConfirmAction : PhotoPickerAction() {
        object ConfirmPhotos : ConfirmAction()
        object CancelPhotos : ConfirmAction()
    }

    // View Mode Actions
    sealed class ViewModeAction : PhotoPickerAction() {
        object SwitchToGrid : ViewModeAction()
        object SwitchToSingle : ViewModeAction()
        object SwitchToList : ViewModeAction()
        object SwitchToCompact : ViewModeAction()
    }
}
