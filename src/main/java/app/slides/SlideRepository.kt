/*
 * Declares the operations of a slide store, generic over a Slide subtype. These include loading,
 * filling and replacing slides from photos, moving photos between components, inserting, removing
 * and reordering slides, and applying downloaded files. Most methods return nothing; the non-book
 * repositories shown here send their results as events instead.
 */
package app.slides

import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Spine

interface SlideRepository<slide : Slide> {

    fun loadSlides(project: Project, photos: ArrayList<Photo>)

    fun removeSlidesByPhotoId(project: Project, photoId: String)

    fun resetSlides(project: Project)

    /**
     * Only this method uses the type parameter. In NonBookPhotoSlideRepository, the current slide
     * is filled with the sorted photos and stored at the source slide's position, or at 0 when
     * there is no source slide.
     */
    fun fillSlideWithPhotos(
        project: Project, sortedPhotoList: List<Photo>,
        currentSlide: slide?, sourceSlide: slide?
    )

    /** Swaps the photos (and their queued files) of two components. */
    fun replacePhoto(
        project: Project, sourceComponentId: String?, targetComponentId: String?,
        sourcePhoto: Photo?, targetPhoto: Photo?
    )

    /** Moves a photo into an empty component and empties the source component. */
    fun updatePhotoInfo(project: Project, sourceComponentId: String?, targetComponentId: String?, sourcePhoto: Photo?)

    fun insertSlide(index: Int, project: Project, selectedItem: Slide)

    fun clearSlides(project: Project)

    fun reorderSlides(project: Project, oldProjectSlides: List<Slide>, index: Int, isDraggingEnabled: Boolean)

    fun getLayoutAssetAt(index: Int): LayoutAsset

    fun setPhotos(project: Project, photos: ArrayList<Photo>)

    fun removeSlide(project: Project, position: Int)

    fun updatePhotoFile(project: Project, photo: Photo, componentId: String?)

    fun computeComponentSize(
        imageComponent: ImageComponent, index: Int,
        project: Project
    ): Pair<Float, Float>

    /**
     * NonBookPhotoSlideRepository needs this called before any photo is placed, since it sets up
     * the ratio list and the layout slides there.
     */
    fun initAspectRatios(project: Project)

    fun addPhotos(project: Project, photos: ArrayList<Photo>, fromPosition: Int)

    /**
     * The defaults treat the photo as unedited, ask for a resolution check, and pass no spine or
     * size ratio.
     */
    fun setPhotoForSlide(
        imageComponent: ImageComponent, photo: Photo, project: Project,
        isEdited: Boolean = false, checkResolution: Boolean = true,
        spine: Spine? = null, sizeRatio: Pair<Float, Float>? = null
    )

    fun replacePhotos(project: Project, photos: ArrayList<Photo>)

    /**
     * NonBookClosestSlideRepository and NonBookTemplateSlideRepository route their
     * applyDownloadedPhoto straight to this method.
     */
    fun applyDownloadQueueItem(project: Project, slideIndex: Int,
                               imageComponent: ImageComponent, downloadQueueItem: DownloadQueueItem)
}
