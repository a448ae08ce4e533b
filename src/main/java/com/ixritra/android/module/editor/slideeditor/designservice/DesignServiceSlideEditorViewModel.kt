package com.ixritra.android.module.editor.slideeditor.designservice

import android.app.Application
import android.content.Intent
import app.core.common.editor.ComponentHolder
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.ProductAspectRatioAttribute
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.convertToPhonePhoto
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.updateEditedPhoto
import com.ixritra.android.data.model.updateImageRectAndRotation
import com.ixritra.android.data.model.productAttributeAspectRatioList
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorViewModel
import com.ixritra.android.module.editor.slideeditor.updateTransactionState
import com.ixritra.android.shared.SlideHelper

/**
 * The design service's slide editor: one slide a page, whose aspect ratio the user sets. Its
 * layouts are a copy of the theme's first slide for each of the product's ratios, each ratio also
 * turned sideways.
 */
class DesignServiceSlideEditorViewModel(application: Application) : BaseSlideEditorViewModel(application) {

    override lateinit var slideHelper: SlideHelper

    init {
        ComponentHolder.getEditorComponent(application).inject(this)
    }

    /** Loads the project of projectId (unless the helper holds it) and shows its slides. */
    fun loadProject() {
        if (!isLoaded()) projectId?.let { loadProject(it) }
        val project = getProject()
        slideHelper.project = project
        val ratios = project.printboxProject.productFamily.productAttributeAspectRatioList
        ratios.addAll(ratios.filter { it.ratioWidth != it.ratioHeight }.map {
            ProductAspectRatioAttribute("${it.ratioHeight.toInt()}:${it.ratioWidth.toInt()}", "${it.ratioHeight.toInt()}:${it.ratioWidth.toInt()}",
                it.ratioHeight, it.ratioWidth, it.originalId, true)
        })
        slideHelper.productAspectRatioAttributeList = ratios
        project.printboxProject.themeJson?.let { theme ->
            val first = theme.slides.firstOrNull()
            theme.slides = ratios.mapNotNull { ratio -> first?.deepCopy()?.apply { productAspectRatioAttribute = ratio; layoutAssetSlideId = ratio.id } }.toMutableList()
            slideHelper.layoutAsset = theme
        }
        slideHelper.slides = project.printboxProject.projectSave?.slides.orEmpty().toMutableList()
        slideHelper.slidesLiveData.postValue(slideHelper.slides)
    }

    /** The edited slides are stored, so the book editor reads them when it comes back. */
    fun addPhotosToUploadQueue() = saveProject()

    override fun updateSlideAt(position: Int, slide: Slide?) = slideHelper.replaceSlide(position, slide)

    override fun swapPhotos(sourceComponentId: String, targetComponentId: String, sourcePhoto: Photo, targetPhoto: Photo) {
        replacePhotoInComponent(targetPhoto, sourceComponentId)
        replacePhotoInComponent(sourcePhoto, targetComponentId)
    }

    override fun movePhoto(sourceComponentId: String, targetComponentId: String, photo: Photo) = Unit

    /** The image editor's crop of the tapped photo of the current slide. */
    override fun onIntentReceived(data: Intent) {
        val slide = getCurrentSlide()
        val component = slide.imageTypeComponents.getOrNull(componentIndex) ?: return
        val photo = component.photo ?: return
        component.photo = updateEditedPhoto(photo.convertToPhonePhoto(), data, editedPhotoDirectory)
        updateImageRectAndRotation(component, data, getProject().getEditorType())
        slideHelper.updateTransactionState(transactionState = SlideHelper.SlideTransactionState.PHOTO_UPDATE_COMPLETED)
        updateSlideAt(slidePosition, slide)
    }
}
