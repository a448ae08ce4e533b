/*
 * Runs the single-canvas slide editor: it sets up dependency injection from a shared holder and
 * reads orientation and minimum photo count from the selected product size. It fills the slide
 * from a theme layout chosen by photo count and sends leftover photos to the photo tray. It also
 * swaps photos between components and applies crop results. Every slide change is stored through
 * slideHelper.replaceSlide and announced with a transaction state. slideHelper.slides and
 * project.photoTray are the shared state, and the static ComponentHolder fields are cleared in
 * onCleared.
 */
package com.ixritra.android.module.editor.slideeditor.singlecanvas

import android.app.Application
import android.content.Intent
import app.core.common.editor.ComponentHolder
import app.core.common.editor.EditorComponentImpl as DaggerEditorComponent
import app.core.common.editor.InjectorModule
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.convertToPhonePhoto
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getPhotos
import com.ixritra.android.data.model.getSlideByComponentId
import com.ixritra.android.data.model.getSlideByImageComponentCount
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.data.model.updateEditedPhoto
import com.ixritra.android.data.model.updateImageRectAndRotation
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorViewModel
import com.ixritra.android.shared.SlideHelper
import javax.inject.Inject
import com.ixritra.android.data.model.projectSave
import com.ixritra.android.module.editor.slideeditor.applyPrintboxUploadData
import com.ixritra.android.module.editor.slideeditor.updateTransactionState

class SingleCanvasSlideEditorViewModel(application: Application) : BaseSlideEditorViewModel(application) {

  @Inject
  override lateinit var slideHelper: SlideHelper


  /**
   * Starts empty in init and is only replaced in setupProject when the selected product size has
   * an orientation.
   */
  var orientation: String

  /**
   * Copied from the selected product size in setupProject; stays 0 when no size is selected.
   */
  var minimumPhoto: Int = 0

  init {
    // A component already in the holder is reused, so only the first view model built after
    // onCleared creates a new one.
    if (ComponentHolder.editorComponent == null) {
      ComponentHolder.editorComponent =
        ComponentHolder.editorComponent ?: run {
          DaggerEditorComponent.builder().injectorModule(InjectorModule()).appComponent(ComponentHolder.createAppComponent(
            application
          )).build()
        }
    }
    // Must run before any use of slideHelper, since reading the lateinit field before injection
    // throws.
    ComponentHolder.editorComponent?.inject(this)

    orientation = ""
  }

  override fun loadThemeLayout() {
    // Throws if the project has no theme JSON.
    slideHelper.layoutAsset = project.printboxProject.themeJson!!
  }

  override fun computeComponentSize(imageComponent: ImageComponent): Pair<Float, Float> {
    // The component's width and height are fractions of the slide, so 0.5 on a slide 2000 wide
    // gives 1000; the returned pair is scaled width, then scaled height.
    val (maxWidth, maxHeight) = getSlideDimensions(
      project.getEditorType(),
      project.printboxProject.json!!
    )

    // Calculate final bounds
    // final width and height must be computed based on the slideWidth and slideHeight
    val left: Float = imageComponent.width * maxWidth
    val top: Float =
      imageComponent.height * maxHeight
    return left to top
  }

  override fun reloadSlides() {
    // Slides are replaced only when a saved project has slides; postValue allows calling this off
    // the main thread. The tray is refreshed in either case.
    project.projectSave?.slides?.let {
      slideHelper.slides = it.toMutableList()

      slideHelper.photoIndex = 0

      slideHelper.updatePhotoLimits(project)

      slideHelper.slidesLiveData.postValue(slideHelper.slides)
    }

    photoTrayHolder.setPhotos(project.photoTray)
  }

  override fun resetSlides() {
    slideHelper.reset()
    selectedPhotos.clear()
  }

  override fun swapPhotos(
    sourceComponentId: String,
    targetComponentId: String,
    sourcePhoto: Photo,
    targetPhoto: Photo
  ) {

    // If any slide or component lookup yields null, nothing is changed and no transaction state is
    // posted.
    getSlideByComponentId(slideHelper.slides, sourceComponentId)?.let { sourceSlide ->
      getSlideByComponentId(slideHelper.slides, targetComponentId)?.let { targetSlide ->
        sourceSlide.getNonThemeImageComponentById(sourceComponentId)?.let { sourceComponent ->
          targetSlide.getNonThemeImageComponentById(targetComponentId)?.let { targetComponent ->
            val sourcePhotoFile = sourceComponent.fileData
            val targetPhotoFile = targetComponent.fileData

            // target assignment
            sourceComponent.setPhoto(
              targetPhoto,
              project.getEditorType(),
              project.printboxProject.json!!,
              canReplaceFilePath = true
            )
            sourceComponent.fileData = targetPhotoFile

            // source assignment
            targetComponent.setPhoto(
              sourcePhoto,
              project.getEditorType(),
              project.printboxProject.json!!,
              canReplaceFilePath = true
            )
            targetComponent.fileData = sourcePhotoFile
            updateSlideAt(sourceSlide.position, sourceSlide)

            // Source and target is not the same
            if (sourceSlide.position != targetSlide.position) {
              updateSlideAt(targetSlide.position, targetSlide)
            }

            slideHelper.updateTransactionState(
              transactionState = SlideHelper.SlideTransactionState.SLIDE_LAYOUT_UPDATE_COMPLETED
            )
          }
        }
      }
    }
  }

  override fun movePhoto(
    sourceComponentId: String,
    targetComponentId: String,
    sourcePhoto: Photo
  ) {
    // Do nothing
  }

  override fun onUploadCompleted(uploadQueueItem: UploadQueueItem) {
    // Upload results are applied only while slides are loaded.
    if (slideHelper.slides.isNotEmpty()) {
      slideHelper.applyPrintboxUploadData(
        uploadQueueItem.printboxFileId,
        uploadQueueItem.itemId
      )
    }
  }

  override fun onDownloadCompleted(downloadQueueItem: DownloadQueueItem) {
    // Do nothing
  }

  override fun onCleared() {
    super.onCleared()

    // Clearing both holder fields makes the next view model's init build a new component graph.
    ComponentHolder.editorComponent = null
    ComponentHolder.appComponent = null
  }

  override fun persistSlides() {
    saveSlides(slideHelper.slides)
  }

  override fun addSelectedPhotos(index: Int?, referenceKey: String?) {
    // A null referenceKey throws; when no photos are found, the method returns before posting any
    // state or persisting.
    val photos = getPhotosByReferenceKey(referenceKey!!) ?: return

    var match = 0
    val photosToBeAdded = mutableSetOf<Photo>()
    // Gaps are slots minus photos already on the current slide, only for SingleCanvas; 4 slots
    // holding 1 photo gives 3.
    val requiredGaps =
      when {
        project.getEditorType() == EditorType.BasicEditor.SingleCanvas -> {
          slideHelper.getSlideImageCount() - getPhotos(getCurrentSlide()).size
        }
        else -> 0
      }
    when {
      // The when yields how many photos were placed on the slide; zero or negative gaps place
      // none.
      requiredGaps < 0 -> 0
      requiredGaps > 0 -> {

        val newPhotoList = mutableListOf<Photo>()
        newPhotoList.addAll(getPhotos(getCurrentSlide()))
        // Takes the smaller of photo count and gaps: 5 photos with 3 gaps places 3.
        match =
          when {
            photos.size < requiredGaps -> photos.size
            else -> requiredGaps
          }
        for (i in 0 until match) {
          newPhotoList.add(photos[i])
          photosToBeAdded.add(photos[i])
        }

        val rebuildSlide = rebuildSlideWithPhotos(newPhotoList, getCurrentSlide())
        // persist item to slideHelper
        updateSlideAt(slidePosition, rebuildSlide)
        match
      }
      else -> {
        0
      }
    }.apply {
      if (this == 0) {
        addPhotosToPhotoTray(photos)
        photosToBeAdded.addAll(photos)
      } else {
        addPhotosToPhotoTray(photos.subList(this, photos.size))
        photosToBeAdded.addAll(photos.subList(this, photos.size))
      }
    }
    // Store change to slideHelper and photoTray
    slideHelper.updateTransactionState(
      transactionState = SlideHelper.SlideTransactionState.ADD_IMAGES_TO_SLIDES_COMPLETED,
      photos = photosToBeAdded.toMutableList()
    )

    // persist changes to the views
    instantPersist(referenceKey)
  }

  override fun fillSlidesWithPhotos(referenceKey: String?) {
    // Without product sizes the method returns before persisting anything.
    if (project.printboxProject.productFamily.productSizes.isNullOrEmpty()) return

    val photos = getPhotosByReferenceKey(referenceKey)?.toMutableList()

    if (photos != null) {
      slideHelper.updatePhotoLimits(project)

      // Slide editor should fill the gaps
      val freeLayoutSlide = getSlideByImageComponentCount(
        slideHelper.layoutAsset,
        photos.size,
        fillSlidesWithPhotos = true
      )
      if (freeLayoutSlide != null) {
        val filledPhotoCount = freeLayoutSlide.imageTypeComponents.size
        slideHelper.photoList = photos.subList(0, filledPhotoCount)
        slideHelper.addSlide(
          project,
          freeLayoutSlide
        )

        // Add the remaining photos to tray
        project.photoTray.addAll(photos.subList(filledPhotoCount, photos.size))
      }

      // Persist slides to live data

      slideHelper.slidesLiveData.value = slideHelper.slides

      photoTrayHolder.setPhotos(project.photoTray)
    }

    // persist changes to the views
    instantPersist(referenceKey)
  }


  override fun setupProject(projectId: String) {
    super.setupProject(projectId)

    // Only a selected product size updates these fields; highResolutionOnly is switched on
    // whenever one exists.
    project.printboxProject.productFamily.selectedProductSize?.let {
      it.orientation?.let { orientationStr -> orientation = orientationStr }
      val maxPhoto = it.maximumPhoto
      minimumPhoto = it.minimumPhoto
      highResolutionOnly = true
    }
  }

  override fun onIntentReceived(uCropIntent: Intent) {
    val slides = getCurrentSlide()
    val component = slides.components[componentIndex]
    // Only an image component that already has a photo is edited; other components leave the slide
    // untouched.
    if (component is ImageComponent && component.photo != null) {
      // The photo is converted to a phone photo, then replaced by the result built from the crop
      // intent; rect and rotation are updated from the same intent.
      component.photo = updateEditedPhoto(
        component.photo!!.convertToPhonePhoto(),
        uCropIntent,
        editedPhotoDirectory
      )
      updateImageRectAndRotation(
        component,
        uCropIntent,
        EditorType.BasicEditor.SingleCanvas
      )
      slides.components[componentIndex] = component

      // The state is posted before the slide is replaced in slideHelper.
      slideHelper.updateTransactionState(
        transactionState = SlideHelper.SlideTransactionState.PHOTO_UPDATE_COMPLETED
      )

      updateSlideAt(slidePosition, slides)
    }
  }

  override fun updateSlideAt(position: Int, slide: Slide?) {
    // Every slide update in this class goes through this replace.
    slideHelper.replaceSlide(position, slide)
  }

  fun getThemeWorkspace(): PrintboxWorkspace.Workspace? {
    // Returns null when the project has no JSON.
    return project.printboxProject.json?.printboxThemeWorkspace
  }
}
