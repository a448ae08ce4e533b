/*
 * States for a list of InstagramPhoto items: idle, load, update, or an auth error dialog whose
 * message may be null.
 */
package app.photopicker.action

import com.ixritra.android.data.model.InstagramPhoto

sealed class PhotoListState {
    object Idle : PhotoListState()
    data class LoadPhotoList(val instagramPhotos: ArrayList<InstagramPhoto>) : PhotoListState()
    data class UpdatePhotoList(val instagramPhotos: ArrayList<InstagramPhoto>) : PhotoListState()
    data class ShowAuthErrorDialog(val errorMessage: String?) : PhotoListState()
}
