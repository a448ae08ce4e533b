/*
 * Keeps an ordered in-memory list of photos and reports each change as a TrayEvent on a LiveData.
 * Each mutating method first changes the list, or a photo inside it, and then posts the matching
 * event to the main looper. Observers therefore receive the event on the main thread, after the
 * change has been made.
 */
package app.slides

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.resetCrop

class PhotoTray(context: Context) {

    sealed class TrayEvent {
        data class TraysInitSuccess(val photos: List<Photo>) : TrayEvent()
        data class AddPhotosInTraySuccess(val photos: List<Photo>) : TrayEvent()
        data class RemovedPhotoFromTraySuccess(val photo: Photo) : TrayEvent()
        data class ReplacePhotoInTraySuccess(val oldPhoto: Photo, val newPhoto: Photo) : TrayEvent()
        data class UpdatePhotoInTraySuccess(val photo: Photo) : TrayEvent()
        data class UpdatePhotosInTraySuccess(val photos: List<Photo>) : TrayEvent()
    }

    val trayEvents = MutableLiveData<TrayEvent>()
    var photos = mutableListOf<Photo>()

    fun addPhotos(newTrayPhotos: List<Photo>) {
        newTrayPhotos.resetCrop()
        // Inserting at index 0 keeps the new photos in their given order, ahead of the existing
        // ones; a tray of [C] plus [A, B] becomes [A, B, C].
        photos.addAll(0, newTrayPhotos) // at the top

        val addPhotosEvent = TrayEvent.AddPhotosInTraySuccess(newTrayPhotos)
        // Posting to the main looper lets callers run on any thread, since LiveData's setValue
        // must run on the main thread.
        Handler(Looper.getMainLooper()).post { trayEvents.value = addPhotosEvent }
    }

    fun removePhoto(photo: Photo) {
        photo.resetCrop()
        // remove drops only the first equal photo; if the photo is absent the list is unchanged,
        // yet the event is still posted.
        photos.remove(photo)

        val removePhotoEvent = TrayEvent.RemovedPhotoFromTraySuccess(photo)
        Handler(Looper.getMainLooper()).post { trayEvents.value = removePhotoEvent }
    }

    fun updateDetectedFaces(photoId: String, facesList: List<Rect>) {
        photos.forEachIndexed { index, photo ->
            if (photo.id == photoId) {
                // toMutableList gives the photo its own list, so later changes to the caller's
                // list do not reach it.
                photo.detectedFaces = facesList.toMutableList()
                photo.isFaceDetecting = false

                val updatePhotoEvent = TrayEvent.UpdatePhotoInTraySuccess(photos[index])
                Handler(Looper.getMainLooper()).post { trayEvents.value = updatePhotoEvent }

                // Because forEachIndexed is inline, this returns from updateDetectedFaces: only
                // the first photo with the id is updated and announced.
                return
            }
        }
    }

    fun updateUpscaleStatus(status: Int, photoId: String) {
        // With no early return, every photo with a matching id is updated and gets its own event.
        photos.forEachIndexed { index, photo ->
            if (photo.id == photoId) {
                photo.upscaleStatus = status
                val updatePhotoEvent = TrayEvent.UpdatePhotoInTraySuccess(photos[index])
                Handler(Looper.getMainLooper()).post { trayEvents.value = updatePhotoEvent }
            }
        }
    }
}
