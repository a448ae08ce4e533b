package events

import com.ixritra.android.data.model.Photo

/** A page of the Instagram photos: the first one, a next one, or the error that stopped it. */
sealed class InstagramPhotoEvent {
    data class PhotosLoaded(val photos: ArrayList<Photo>) : InstagramPhotoEvent()
    data class MorePhotosLoaded(val photos: ArrayList<Photo>) : InstagramPhotoEvent()
    data class LoadError(val message: String?) : InstagramPhotoEvent()
}
