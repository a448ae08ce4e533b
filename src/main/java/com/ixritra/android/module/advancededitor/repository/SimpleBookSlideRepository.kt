/*
 * Builds and edits the slides of a simple book, choosing template slides whose components carry
 * the project's cover theme name as personalizeId. initAspectRatios must run first, because it
 * sets the layout assets that the slide-adding and random-pick methods read. The add methods share
 * leftoverPhotoCount with the base class: each added slide subtracts its image slots, and
 * appendLayoutSlides uses the remainder with the minimum page count to decide when to stop. When
 * the theme is ASPECTFIT_BORDER, images are converted to a fit-xy config after crop resets, photo
 * placement and photo moves.
 */
package com.ixritra.android.module.advancededitor.repository

import android.content.Context

import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.applyAdditionalFieldData
import com.ixritra.android.data.model.breakIntoInsideCoverLayoutAssetForSimpleBook
import com.ixritra.android.data.model.breakIntoSlideLayoutAssetForSimpleBook
import com.ixritra.android.data.model.convertConfigToFitXYFromSlide
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.insideCoverCount
import com.ixritra.android.util.safeLet
import com.ixritra.android.data.model.getPageCount
import com.ixritra.android.data.model.getSlideAtRandomPosition
import com.ixritra.android.data.model.getSlideByComponentId
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.model.removePhoto
import com.ixritra.android.data.model.resetCrop
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData

import app.slides.SlideEditor

import unnamed.GeneralUtils

class SimpleBookSlideRepository(context: Context) : BookSlideRepository(context) {

    companion object {
        @JvmStatic
        fun Project.getCoverThemeName() = this.printboxProject.coverThemeName

        @JvmStatic
        fun Project.isAspectFitBorder() =
            getCoverThemeName() == LayoutScaleType.ASPECT_FIT_BORDER.value
    }

    override fun resetComponentCrop(
        project: Project,
        imageComponent: ImageComponent
    ) {
        // A spine is passed only for a component on the slide at position 0; for any other slide,
        // or when no slide holds the component, it is null.
        val spine: Spine? = slides.firstOrNull {
            it.nonThemeImageTypeComponents.any { component -> component.id == imageComponent.id }
        }?.let {
            if (it.position == 0) {
                project.getSpine(slides.size)
            } else {
                null
            }
        }
        // Runs before resetCrop, so the crop reset applies to the fit-xy config.
        if (project.isAspectFitBorder()) {
            imageComponent.convertConfigToFitXYFromSlide(
                spine = spine,
                workspace = project.printboxProject.json!!,
                editorType = project.editorType
            )
        }
        imageComponent.resetCrop()
    }

    override fun pickRandomSlide(project: Project): Slide? {
        // This prefers the first template with a component matching the theme or "qrcode".
        // deepCopy keeps edits off the shared template, and the random slide is used only when
        // none matches.
        return layoutAsset.slides.firstOrNull { slide ->
            slide.components.any {
                it.personalizeId != null && (it.personalizeId == project.getCoverThemeName()
                        || it.personalizeId == "qrcode")
            }
        }?.deepCopy() ?: layoutAsset.getSlideAtRandomPosition()
    }

    override fun appendLayoutSlides(project: Project) {
        var insideBackSlides = 0

        val insideAddition = project.insideCoverCount
        val minPageCount = GeneralUtils.getProductSize(project)?.minimumPage ?: 1
        // For example, a minimum of 20 pages with 2 inside covers needs 18 layout pages; with no
        // product size the minimum is 1.
        val minimumLayoutsNeeded = minPageCount - insideAddition

        // check if inside back has components, which we should consider for leftoverPhotoCount
        insideBackLayoutAsset?.slides?.firstOrNull()?.let { slide ->
            insideBackSlides = slide.nonThemeImageTypeComponents.size
        }

        // Each theme-matching template is added at most once per call, in asset order.
        layoutAsset.slides.filter { slide ->
            slide.components.any { it.personalizeId == project.getCoverThemeName() }
        }.forEach { slide ->
            if ((project.getPageCount(slideCount) >= minimumLayoutsNeeded) && leftoverPhotoCount <= insideBackSlides) {
                // enough pages and the remaining photos fit on the inside back slide
                return
            }

            // The count can go negative. With 5 left and 4-slot slides, it drops to 1 and then to
            // -3, and after that slides are added only to reach the page minimum.
            if (leftoverPhotoCount >= 0) {
                leftoverPhotoCount -= slide.nonThemeImageTypeComponents.size
                addSlide(project, slide.deepCopy())
            } else if (project.getPageCount(slideCount) < minimumLayoutsNeeded) {
                addSlide(project, slide.deepCopy())
            } else {
                return
            }
        }
    }

    /**
     * The cover template is added without deepCopy, and its image slots count against the leftover
     * photos.
     */
    override fun addFrontCoverSlide(project: Project) {
        val slide =
            frontCoverLayoutAsset.slides.firstOrNull { slide ->
                slide.components.any { it.personalizeId == project.getCoverThemeName() }
            }
        if (slide != null) {
            leftoverPhotoCount -= slide.nonThemeImageTypeComponents.size
            addSlide(project, slide)
        }
    }

    override fun addInsideBackSlide(project: Project) {
        val slide =
            insideBackLayoutAsset?.slides?.firstOrNull { slide ->
                slide.components.any { it.personalizeId == project.getCoverThemeName() }
            }
        if (slide != null) {
            leftoverPhotoCount -= slide.nonThemeImageTypeComponents.size
            addSlide(project, slide)
        }
    }

    override fun addInsideFrontSlide(project: Project) {
        val slide =
            insideFrontLayoutAsset?.slides?.firstOrNull { slide ->
                slide.components.any { it.personalizeId == project.getCoverThemeName() }
            }
        if (slide != null) {
            leftoverPhotoCount -= slide.nonThemeImageTypeComponents.size
            addSlide(project, slide)
        }
    }

    /**
     * Builds the layout assets from the block and cover themes and fills in a missing cover theme name.
     */
    override fun initAspectRatios(project: Project) {
        val printboxProject = project.printboxProject
        val isEndPaperSlideAsCover = printboxProject.json?.blockThemeShowEndPaper ?: false

        // The inside covers are built only when the block theme shows end paper; otherwise those
        // assets keep their current value.
        if (isEndPaperSlideAsCover) {
            insideFrontLayoutAsset = printboxProject.blockThemeJson?.breakIntoInsideCoverLayoutAssetForSimpleBook(
                printboxProject.json?.blockJsonUrl!!, LayoutAsset.INSIDE_FRONT_COVER
            )
            insideBackLayoutAsset = printboxProject.blockThemeJson?.breakIntoInsideCoverLayoutAssetForSimpleBook(
                printboxProject.json?.blockJsonUrl!!, LayoutAsset.INSIDE_BACK_COVER
            )
        }
        // The !! checks throw if the block theme JSON or blockJsonUrl is missing, and the same
        // holds for the cover theme JSON below.
        layoutAsset = printboxProject.blockThemeJson?.breakIntoSlideLayoutAssetForSimpleBook(
            printboxProject.json?.blockJsonUrl!!,
            printboxProject.json?.blockThemeShowEndPaper
        )!!
        frontCoverLayoutAsset = printboxProject.coverThemeJson!!

        // A missing theme name is taken from the first image component on the first cover slide
        // whose personalizeId equals a LayoutScaleType value; if none matches, the name stays
        // blank.
        if (printboxProject.coverThemeName.isNullOrBlank()) {
            val staticTypes = LayoutScaleType.values()
            frontCoverLayoutAsset.slides.firstOrNull()?.let { slide ->
                slide.nonThemeImageTypeComponents.firstOrNull { component -> staticTypes.any { s -> s.value == component.personalizeId } }?.personalizeId?.let {
                    printboxProject.coverThemeName = it
                }
            }
        }

        // Runs after every asset exists, including the inside covers when they were built.
        layoutAsset.applyAdditionalFieldData()
        frontCoverLayoutAsset.applyAdditionalFieldData()
        insideFrontLayoutAsset?.applyAdditionalFieldData()
        insideBackLayoutAsset?.applyAdditionalFieldData()
    }

    override fun setPhotoForSlide(
        componentSlide: ImageComponent,
        photo: Photo,
        project: Project,
        source: Boolean,
        updateLeftoverPhotoCount: Boolean,
        spine: Spine?,
        ratio: Pair<Float, Float>?
    ) {
        super.setPhotoForSlide(componentSlide, photo, project, source, updateLeftoverPhotoCount, spine, ratio)
        // The conversion runs after the base class has placed the photo, so it works on the
        // updated component.
        if (project.isAspectFitBorder()) {
            componentSlide.convertConfigToFitXYFromSlide(
                spine = spine,
                workspace = project.printboxProject.json!!,
                editorType = project.editorType
            )
        }
    }

    override fun updatePhotoInfo(
        project: Project,
        sourceComponentId: String?,
        targetComponentId: String?,
        it: Photo?
    ) {
        // If any id or the photo is null, nothing changes.
        if (sourceComponentId == null || targetComponentId == null || it == null) return
        // Both slides must be found; otherwise the move is skipped.
        safeLet(
            slides.getSlideByComponentId(sourceComponentId),
            slides.getSlideByComponentId(targetComponentId)
        ) { source, target ->
            val spineSource =
                if (source.position == 0) {
                    project.getSpine(slideCount)
                } else null
            val spineTarget =
                if (target.position == 0) {
                    project.getSpine(slideCount)
                } else null
            safeLet(
                source.getNonThemeImageComponentById(sourceComponentId),
                target.getNonThemeImageComponentById(targetComponentId)
            ) { sourceComponent, targetComponent ->
                val sourceFileData = sourceComponent.fileData
                // The call goes through this override, so the target also gets the fit-xy
                // conversion.
                setPhotoForSlide(
                    componentSlide = targetComponent,
                    photo = it,
                    project = project,
                    source = true,
                    spine = spineTarget
                )
                // Keep previous fileData
                targetComponent.fileData = sourceFileData
                // The source is emptied only after its fileData was read.
                sourceComponent.removePhoto()

                if (project.isAspectFitBorder()) {
                    sourceComponent.convertConfigToFitXYFromSlide(
                spine = spineSource,
                workspace = project.printboxProject.json!!,
                editorType = project.editorType
            )
                }

                // Both positions are reported, source first; a move within one slide lists that
                // position twice.
                events.value =
                    SlideEditor.SlideEvent.UpdateSlidesAtPositionsSuccess(
                        listOf(
                            source.position,
                            target.position
                        )
                    )
            }
        }
    }

    override fun applyDownloadedPhoto(
        project: Project,
        index: Int,
        component: ImageComponent,
        queueItem: DownloadQueueItem
    ) {
        // The crop type follows the theme: fit-xy for ASPECTFIT_BORDER, centre crop for every
        // other theme.
        val blockCropType = if (project.isAspectFitBorder()) {
            "fitxy"
        } else {
            "centerCrop"
        }
        component.updateImageComponentWithDownloadQueueItemData(
            downloadQueueItem = queueItem,
            project = project,
            spine = if (index == 0) project.getSpine(slideCount) else null,
            cropType = blockCropType
        )
    }

    /**
     * Each value is matched against the project's cover theme name.
     */
    enum class LayoutScaleType(val value: String) {
        FULL_BLEED("FULLBLEED"),
        CENTER_CROP("BORDER"),
        ASPECT_FIT_BORDER("ASPECTFIT_BORDER"),
        NONE("");
    }
}
