/*
 * Photo-tray actions, each carrying either a whole photo list or the specific Photo objects it
 * concerns.
 */
package app.editor.state

import com.ixritra.android.data.model.Photo

sealed class TrayAction {
    data class InitTrayList(val photos: List<Photo>) : TrayAction()
    data class UpdateListWithSinglePhotoUpdate(val photo: Photo) : TrayAction()
    data class UpdateListWithPhotosAdded(val photos: List<Photo>) : TrayAction()
    /**
     * Pairs the photo to drop with its replacement in one action.
     */
    data class ReplacePhotoInTray(val oldPhoto: Photo, val newPhoto: Photo) : TrayAction()
    data class RemovePhoto(val photo: Photo) : TrayAction()
    data class UpdateList(val photos: List<Photo>) : TrayAction()
}
