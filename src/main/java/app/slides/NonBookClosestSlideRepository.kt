/*
 * Chooses the one layout slide whose non-theme image component count is closest to the number of
 * photos, adds it to the project and reports whether any photos were left without a place.
 * replacePhotos and loadSlides run the same fill and differ only in the events they send. Both
 * build their event before calling clearState and deliver it through a Handler on the main looper.
 * The fill resets photos, leftoverPhotoCount and photoIndex, which come from
 * NonBookSlideRepository.
 */
package app.slides

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getSlideWithClosestToImageComponentCount
import com.ixritra.android.module.advancededitor.repository.NonBookSlideRepository
import app.slides.SlideEditor.SlideEvent

class NonBookClosestSlideRepository(context: Context) : NonBookSlideRepository(context) {

    override fun replacePhotos(project: Project, photos: ArrayList<Photo>) {
        fillClosestSlide(project, photos)
        // Zero or below means the chosen slide has room for every photo. With 5 photos and a
        // 3-component slide the count is 2, so the else branch reports 2 photos starting at
        // photoIndex.
        if (leftoverPhotoCount <= 0) {
            val event = SlideEvent.SlidesInitSuccess(slides)
            Handler(Looper.getMainLooper()).post { events.postValue(event) }
        } else {
            val event = SlideEvent.SlidesInitSuccessWithLeftOverPhotos(
                slides, this.photos.subList(photoIndex, photoIndex + leftoverPhotoCount)
            )
            Handler(Looper.getMainLooper()).post { events.postValue(event) }
        }
        clearState()
    }

    override fun loadSlides(project: Project, photos: ArrayList<Photo>) {
        fillClosestSlide(project, photos)
        if (leftoverPhotoCount <= 0) {
            val event = SlideEvent.UpdateAllSlidesSuccess(slides)
            Handler(Looper.getMainLooper()).post { events.postValue(event) }
        } else {
            val event = SlideEvent.UpdateAllSlidesSuccessWithLeftOverPhotos(
                slides, this.photos.subList(photoIndex, photoIndex + leftoverPhotoCount)
            )
            Handler(Looper.getMainLooper()).post { events.postValue(event) }
        }
        clearState()
    }

    fun fillClosestSlide(project: Project, photos: ArrayList<Photo>) {
        this.photos = photos
        this.leftoverPhotoCount = photos.size
        this.photoIndex = 0
        // When no slide is found nothing is added and leftoverPhotoCount stays at photos.size, so
        // every photo is reported as left over.
        val slide: Slide? = this.layoutAsset
            .getSlideWithClosestToImageComponentCount(leftoverPhotoCount)
        slide?.let {
            val size = it.nonThemeImageTypeComponents.size
            // Can go negative when the slide has more components than photos; both callers treat
            // any value up to zero as no leftovers.
            leftoverPhotoCount -= size
            addSlide(project, it)
        }
    }

    /** The downloaded file goes into the component as the other non-book pages take it. */
    override fun applyDownloadedPhoto(project: Project, index: Int, imageComponent: ImageComponent, downloadQueueItem: DownloadQueueItem) =
        applyDownloadQueueItem(project, index, imageComponent, downloadQueueItem)
}
