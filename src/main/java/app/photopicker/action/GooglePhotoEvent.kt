/*
 * Google Photos events: Idle, loading or updating a photo list, each with an optional token, and a
 * token error with a message for a dialog.
 */
package app.photopicker.action

import com.ixritra.android.data.model.googlephotos.GooglePhoto

sealed class GooglePhotoEvent {
    object Idle : GooglePhotoEvent()
    data class LoadPhotoList(val googlePhotos: ArrayList<GooglePhoto>, val token: String?) :
        GooglePhotoEvent()

    data class UpdatePhotoList(val googlePhotos: ArrayList<GooglePhoto>, val token: String?) :
        GooglePhotoEvent()

    data class ShowTokenErrorDialog(val errorMessage: String?) : GooglePhotoEvent()
}
