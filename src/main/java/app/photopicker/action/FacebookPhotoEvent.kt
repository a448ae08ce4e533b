/*
 * Events that carry Facebook photo lists. Load and Update each wrap a list, and Reset carries
 * none; payLoad gives a single list view across all three cases.
 */
package app.photopicker.action

import com.ixritra.android.data.model.facebook.FacebookPhoto

sealed class FacebookPhotoEvent {
    data class LoadPhotoList(val facebookPhotos: ArrayList<FacebookPhoto>) : FacebookPhotoEvent()
    data class UpdatePhotoList(val facebookPhotos: ArrayList<FacebookPhoto>) : FacebookPhotoEvent()
    object Reset: FacebookPhotoEvent()

    /** Load and Update carry a list to show; Reset doesn't. */
    val isSuccess: Boolean get() = this !is Reset

    /**
     * Reset maps to an empty list, so callers can read payLoad without checking isSuccess first.
     */
    val payLoad: List<FacebookPhoto>
        get() = when (this) {
            is LoadPhotoList -> facebookPhotos
            is UpdatePhotoList -> facebookPhotos
            Reset -> emptyList()
        }
}
