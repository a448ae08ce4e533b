/*
 * Fills the project from its template: the template's slides are copied in order, then random
 * template slides are added until every photo has an image component. replacePhotos empties the
 * slide list first, while loadSlides appends to what is already there. Both post their event
 * through a main-looper Handler after the fill has called clearState. slideCount adds up
 * quantities rather than counting slides.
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
import com.ixritra.android.data.model.allowChangePhotos
import com.ixritra.android.data.model.getSlideAtRandomPosition
import com.ixritra.android.module.advancededitor.repository.NonBookSlideRepository
import app.slides.SlideEditor.SlideEvent

class NonBookTemplateSlideRepository(context: Context) : NonBookSlideRepository(context) {

    override val slideCount: Int get() {
        // Each slide counts as many times as its quantity, so slides with quantities 2 and 3 give
        // 5.
        return slides.sumOf {
            it.quantity
        }
    }

    override fun pickRandomSlide(project: Project): Slide? {
        return this.layoutAsset.getSlideAtRandomPosition()
    }

    override fun replacePhotos(project: Project, photos: ArrayList<Photo>) {
        slides.clear() // the photos fill the project anew, from its first page on
        fillFromTemplate(project, photos)
        val event = SlideEvent.SlidesInitSuccess(slides)
        Handler(Looper.getMainLooper()).post { events.postValue(event) }
    }

    override fun loadSlides(project: Project, photos: ArrayList<Photo>) {
        fillFromTemplate(project, photos)
        val event = SlideEvent.UpdateAllSlidesSuccess(slides)
        Handler(Looper.getMainLooper()).post { events.postValue(event) }
    }

    fun fillFromTemplate(project: Project, photos: ArrayList<Photo>) {
        this.photos = photos
        this.leftoverPhotoCount = photos.size
        this.photoIndex = 0
        val unconfigurable = !project.allowChangePhotos
        layoutAsset.slides.forEach {
            // When photos may be changed, template slides stop being added once every photo has a
            // place. For example, 3 photos and template slides of 2, 2 and 2 components add the
            // first two (count 3, then 1, then -1) and skip the third. When photos may not be
            // changed, every template slide is added.
            if (leftoverPhotoCount <= 0 && !unconfigurable) return@forEach
            val size = it.nonThemeImageTypeComponents.size
            leftoverPhotoCount -= size
            // Deep copies leave the template's own slides unchanged.
            addSlide(project, it.deepCopy())
        }
        // random template slides are added until every photo has a place
        while (leftoverPhotoCount > 0 && layoutAsset.slides.any { it.nonThemeImageTypeComponents.isNotEmpty() }) {
            val photographyBook: Slide? = this.layoutAsset.getSlideAtRandomPosition()
            photographyBook?.let {
                val size = it.nonThemeImageTypeComponents.size
                leftoverPhotoCount -= size
                addSlide(project, it.deepCopy())
            }
        }
        clearState()
    }

    /** The downloaded file goes into the component as the other non-book pages take it. */
    override fun applyDownloadedPhoto(project: Project, index: Int, imageComponent: ImageComponent, downloadQueueItem: DownloadQueueItem) =
        applyDownloadQueueItem(project, index, imageComponent, downloadQueueItem)
}
