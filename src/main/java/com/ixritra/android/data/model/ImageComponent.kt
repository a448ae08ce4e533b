/*
 * Models a photo placed in a layout slot and works out how that photo is cropped, rotated and
 * positioned. ImageComponent keeps its position and size as fractions of the slide, a crop
 * rectangle as fractions of the photo, and a rotation in quarter turns. The extension functions
 * below change those fields. setPhoto gets the slide size from getSlideDimensions, records the
 * component's aspect ratio in slide units, crops around detected faces or from the center, and
 * then grades print resolution. The fit-XY conversions resize the component to the photo instead,
 * while uCrop result intents and download-queue items drive later crop and size updates.
 */
package com.ixritra.android.data.model

import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import app.image.ImageDimensionReader
import app.ui2.GsonExcluded
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.data.model.facebook.FacebookPhoto
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import com.ixritra.android.util.safeLet
import crash.CrashReporter
import java.util.Date
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import logging.Logger
import measure.roundToPixels

/**
 * Besides the geometry it inherits from Component, this holds the photo and its crop. imageRect
 * defaults to the whole photo. It also holds the rotation in quarter turns (imageRotated), the
 * component's width and height in slide units (aspectRatio), and frame and mask references.
 */
class ImageComponent(
    var photoId: String = "",
    var backgroundLegacyRendering: Boolean = false,
    var imageFlippedHorizontally: Boolean = false,
    var imageRect: ImageRect = ImageRect(),
    var isCalledResetImageRectToFill: Boolean = true,
    var mergeId: String = "",
    var imageRotated: Int = 0,
    var photo: Photo? = null,
    var aspectRatio: Pair<Float, Float>? = null,
    var bitmapFrameId: String = "",

    var frameAssetX: Float = 0f,
    var frameAssetY: Float = 0f,
    var frameAssetWidth: Float = 1f,
    var frameAssetHeight: Float = 1f,
    var frameAssetDiagonalRatio: Float = 1f,

    @GsonExcluded
    var frameAssetData: AssetFrameData? = null, // Store runtime asset data
    var maskId: String = "",
    @GsonExcluded
    var maskUrl: String? = null, // Store runtime mask url
    var faceDetectedCropRect: ImageRect? = null
) : Component() {

    /**
     * Holds the result of the last checkIfPhotoIsStretched call. It is transient, and setPhoto,
     * removePhoto and updateImageRectAndRotation reset it to false.
     */
    @Transient
    var isPhotoStretched: Boolean = false
    /**
     * Transient upload-failure flag. setPhoto and removePhoto clear it, and deepCopy leaves it
     * false on the copy.
     */
    @Transient
    var isUploadFail: Boolean = false
    private var bleedData: BleedData.ComponentBleedData? = null
    /**
     * Holds the outcome of checkIfImageResolutionIsAcceptable. It starts true and removePhoto sets
     * it back to true, so a slot without a photo is not flagged as low resolution.
     */
    var isHighResolution: Boolean = true

    /**
     * When true, centerCropImageRect treats the photo's width as its height and the other way
     * round. Only setIsPhotoVirtuallyRotatedFlagIfApplicable sets it, and only ever to true.
     * copyCroppingFrom reads the other component's value.
     */
    var isPhotoVirtuallyRotated: Boolean = false

    fun getLoggingString(): String {
        return "ImageComponent:{id: $id, photoId $photoId, x: $x, y: $y, width: $width, heigh: $height, rotation: $rotation, personalizeId: $personalizeId, imageRect: {x: ${imageRect.x}, y: ${imageRect.y}, width: ${imageRect.width}, height: ${imageRect.height}}, aspectRatio: {width: ${aspectRatio?.first}, height: ${aspectRatio?.second}}, imageRotated: ${imageRotated}, photo: $photo, }"
    }

    /**
     * True only when a photo is attached but fileData is null or has a null id. A component with
     * no photo returns false.
     */
    fun isEmptyFileData(): Boolean {
        return photo != null && this.fileData?.id == null
    }

    /**
     * Parent fields come from getParentDeepCopy, and then each own field is copied. Both crop
     * rects are rebuilt as new ImageRect objects, so editing the copy never moves the source's
     * crop. A PhonePhoto is deep-copied. Other photo types, the immutable aspectRatio pair and
     * frameAssetData are shared by reference. isPhotoStretched and isUploadFail are not copied and
     * stay false on the copy.
     */
    override fun deepCopy(): ImageComponent {
        val copy = getParentDeepCopy(ImageComponent())
        copy.photoId = photoId
        copy.backgroundLegacyRendering = backgroundLegacyRendering
        copy.imageFlippedHorizontally = imageFlippedHorizontally
        val imageRect = ImageRect()
        imageRect.id = this.imageRect.id
        imageRect.x = this.imageRect.x
        imageRect.y = this.imageRect.y
        imageRect.width = this.imageRect.width
        imageRect.height = this.imageRect.height
        imageRect.__type = this.imageRect.__type
        copy.imageRect = imageRect
        copy.isCalledResetImageRectToFill = this.isCalledResetImageRectToFill
        copy.mergeId = this.mergeId
        copy.imageRotated = imageRotated
        if (photo is PhonePhoto)
            copy.photo = (photo as PhonePhoto).deepCopy()
        else
            copy.photo = photo
        copy.aspectRatio = aspectRatio
        copy.bitmapFrameId = this.bitmapFrameId

        copy.frameAssetX = this.frameAssetX
        copy.frameAssetY = this.frameAssetY
        copy.frameAssetWidth = this.frameAssetWidth
        copy.frameAssetHeight = this.frameAssetHeight
        copy.frameAssetDiagonalRatio = this.frameAssetDiagonalRatio
        copy.frameAssetData = this.frameAssetData

        copy.maskId = this.maskId
        copy.maskUrl = this.maskUrl
        // When the source has no face crop, the copy keeps the null it started with as a fresh
        // ImageComponent.
        faceDetectedCropRect?.let { faceDetectedCropRect ->
            copy.faceDetectedCropRect = ImageRect().apply {
                this.id = faceDetectedCropRect.id
                this.x = faceDetectedCropRect.x
                this.y = faceDetectedCropRect.y
                this.width = faceDetectedCropRect.width
                this.height = faceDetectedCropRect.height
                this.__type = faceDetectedCropRect.__type
            }
        }
        copy.isPhotoVirtuallyRotated = isPhotoVirtuallyRotated
        copy.isHighResolution = isHighResolution
        return copy
    }

    companion object {
        // Converts an angle in degrees to quarter turns in the range 0..3
        fun getImageRotationFromRotationAngle(angel: Int) = (angel / 90).rem(4).let {
            // Integer division truncates toward zero and rem keeps the sign of the dividend, so
            // negative results are raised by 4. Examples: -90 gives -1, then 3. 450 gives 5 rem 4
            // = 1. 45 gives 0. -270 gives -3, then 1.
            when {
                it <= -1 -> it + 4
                else -> it
            }
        }
    }
}

/**
 * These are the cropType values for updateImageComponentWithDownloadQueueItemData. Any other
 * string only refreshes the photo's path and size.
 */
const val CROP_TYPE_CENTER_CROP = "centerCrop"
const val CROP_TYPE_FIT_XY = "fitxy"
/**
 * Number of decimal places kept when crop fractions are rounded half up in
 * convertDimensionValuesToPercentage.
 */
const val IMAGE_RECT_DECIMAL_PLACES = 8

/**
 * Returns true for an empty list, since no component there lacks a photo.
 */
fun List<ImageComponent>.allComponentsHavePhotos(): Boolean {
    for (component in this) {
        if (component.photo == null) {
            return false
        }
    }
    return true
}

private fun calculateNewRectPropertyRelativeToComponent(
    rectProportionToSlide: Float,
    slideDimension: Float,
    componentDimension: Float,
    rectDimension: Float
): Float {
    // Gives the slide-space offset of a box of size rectDimension centered on the component's
    // center. rectProportionToSlide and componentDimension are fractions of the slide;
    // rectDimension is in the same units as slideDimension. Example: 0.1 * 200 + (0.5 * 200) / 2 -
    // 60 / 2 = 20 + 50 - 30 = 40.
    return rectProportionToSlide * slideDimension + (componentDimension * slideDimension) / 2 - rectDimension / 2
}

/**
 * Picks the largest crop of the photo that has the component's aspect ratio, and centers it.
 * rectRatio is the smaller of the two photo-to-component scale factors, so the crop fills one
 * photo axis completely. Example: photo 4000x3000 px, component 100x100 slide units. rectRatio =
 * min(40, 30) = 30, so the crop is 3000x3000 with x offset 500. That gives x 0.125, y 0, width
 * 0.75, height 1.0. The new ImageRect takes the component's id.
 */
fun ImageComponent.centerCropImageRect(
    editorType: EditorType,
    slideWidth: Float,
    slideHeight: Float
) {
    val photo = this.photo ?: return
    // A photo with originalFileUriString set has already been edited, so its existing crop is
    // kept.
    if (photo.originalFileUriString != null) {
        Logger.w("Center crop work skipped because photo has been edited")
        return
    }
    // A virtually rotated photo is measured with width and height swapped, so the crop fits the
    // orientation in which it will be shown.
    val photoWidth =
        (if (isPhotoVirtuallyRotated) photo.height else photo.width).toFloat()
    val photoHeight =
        (if (isPhotoVirtuallyRotated) photo.width else photo.height).toFloat()
    val componentWidth = width * slideWidth
    val componentHeight = height * slideHeight
    val rectRatio =
        min(photoWidth / componentWidth, photoHeight / componentHeight)
    val actualImageRectHeight = componentHeight * rectRatio
    val actualImageRectWidth = componentWidth * rectRatio
    val imageRect = ImageRect().apply { id = this@centerCropImageRect.id }

    // convert imageRect in percentage
    convertDimensionValuesToPercentage(
        (photoWidth - actualImageRectWidth) / 2f,
        (photoHeight - actualImageRectHeight) / 2f,
        photoWidth,
        photoHeight,
        actualImageRectWidth.toDouble(),
        actualImageRectHeight.toDouble(),
        imageRect
    )
    // For pre-rotating editors, the normalized crop is transposed into the rotated frame.
    // imageRotated becomes 1 only when virtual rotation does not already cover the swap and the
    // photo's size is known. Otherwise it keeps its previous value.
    if (editorType.getSupportsPreRotation()) {
        // swap vertical and horizontal values here
        if (!isPhotoVirtuallyRotated && !photo.isMissingDimensions()) {
            imageRotated = 1
        }
        val temp = imageRect.x
        imageRect.x = imageRect.y
        imageRect.y = temp
        val temp2 = imageRect.width
        imageRect.width = imageRect.height
        imageRect.height = temp2
    }

    Logger.d(
        "componentWidth = $componentWidth" +
                ", componentHeight = $componentHeight" +
                ", \nphotoWidth = $photoWidth" +
                ", photoHeight= $photoHeight" +
                ", imageRectWidth = $actualImageRectWidth" +
                ", imageRectHeight= $actualImageRectHeight" +
                ", \nimageRect.width = ${imageRect.width}" +
                ", imageRect.height = ${imageRect.height}" +
                ", x = ${imageRect.x}" +
                ", y = ${imageRect.y}\n " + photo.fileUriString
    )
    // NaN appears, for example, when both the component's width and height are zero: the scale
    // becomes infinity, and 0 times infinity is NaN. It is only logged, and the rect is still
    // stored.
    if (imageRect.width.isNaN()) {
        Logger.e("NaN captured for photo: $photo")
    }
    this.imageRect = imageRect
}

/**
 * Compares the cropped photo's pixel size with the pixel size the component needs on the printed
 * workspace. workspaceDimension is the workspace size in pixels at optimalDPI. Scaling the
 * component's share of it by warningThresholdDPI / optimalDPI gives the minimum pixels on each
 * axis. Example: a 3000 px wide workspace and a component width of 0.5 give 1500 px, and 1500 *
 * 70/300 = 350 px. A crop width of 0.25 of a 2000 px photo is 500 px, which is above the minimum.
 * Both axes must exceed their minimum. Unknown photo dimensions count as acceptable, and a null
 * result from safeLet gives true.
 */
fun ImageComponent.checkIfImageResolutionIsAcceptable(
    warningThresholdDPI: Int,
    optimalDPI: Int,
    workspaceDimension: Pair<Double, Double>
) {
    val editedWidthInWorkspace = width * workspaceDimension.first
    val editedHeightInWorkspace = height * workspaceDimension.second
    val isAcceptable = safeLet(photo, imageRect) { photo, imageRect ->
        val dimensions = if (imageRotated == 1 || imageRotated == 3) {
            Pair(imageRect.height * photo.width, imageRect.width * photo.height)
        } else {
            Pair(imageRect.width * photo.width, imageRect.height * photo.height)
        }
        val actualImageWidth = dimensions.first
        val actualImageHeight = dimensions.second
        val widthInPixelBasedOnThreshold = editedWidthInWorkspace * (warningThresholdDPI.toDouble() / optimalDPI.toDouble())
        val heightInPixelBasedOnThreshold = editedHeightInWorkspace * (warningThresholdDPI.toDouble() / optimalDPI.toDouble())
        return@safeLet photo.isMissingDimensions()
                || (actualImageWidth > widthInPixelBasedOnThreshold && actualImageHeight > heightInPixelBasedOnThreshold)
    } ?: true
    isHighResolution = isAcceptable
}

/**
 * Reads the photo file's real size, turns it by imageRotated, applies the crop fractions and
 * compares the resulting aspect ratio with the component's. A relative difference above 10% counts
 * as stretched. Example: a 150x100 component gives 1.5 and a 1000x800 px crop gives 1.25. |1.5 -
 * 1.25| / 1.5 = 0.167, so the photo is stretched. A passed-in aspect ratio is first scaled by the
 * component's width and height fractions. A missing photo, aspect ratio or path logs an error and
 * gives false. The result is stored in isPhotoStretched and also returned.
 */
fun ImageComponent.checkIfPhotoIsStretched(
    editorType: EditorType,
    newImageComponentAspectRatio: Pair<Float, Float>? = null
): Boolean {
    val aspectRatio = if (newImageComponentAspectRatio != null) {
        Pair(
            newImageComponentAspectRatio.first * width,
            newImageComponentAspectRatio.second * height
        )
    } else {
        this.aspectRatio
    }
    isPhotoStretched = safeLet(
        photo,
        aspectRatio,
        photo?.absolutePath
    ) { photo, aspectRatio, path ->
        val originalPhotoDimension = ImageDimensionReader.getImageDimensionFromPath(path)
        val dimension = if (imageRotated % 2 == 0) {
            originalPhotoDimension
        } else {
            Pair(
                originalPhotoDimension.second,
                originalPhotoDimension.first
            )
        }
        val dimWidth = dimension.first * imageRect.width
        val dimHeight = dimension.second * imageRect.height

        val dimAspectRatio = dimWidth / dimHeight
        // Pre-rotating editors compare against the inverted component ratio.
        val aspectRatioDouble = if (editorType.getSupportsPreRotation()) {
            (aspectRatio.second / aspectRatio.first).toDouble()
        } else {
            (aspectRatio.first / aspectRatio.second).toDouble()
        }
        // checking ratio against aspectRatio
        val isStretched =
            if (abs(aspectRatioDouble - dimAspectRatio) / aspectRatioDouble > 0.1) true
            else false
        return@safeLet isStretched
    } ?: run {
        Logger.e("Error cannot determine if isPhotoStretched photo or aspectRatio is null,\nphoto: ${photo},\naspectRatio: ${this.aspectRatio}")
        false
    }
    return isPhotoStretched
}

/**
 * Resizes the component to the photo's proportions and centers it on one page. The page is half
 * the spine slide's width at full height, or else the block trim box, or else 0x0. With a spine,
 * the front-cover dimensions replace it. The new size comes from photo.getScaledDimension or, when
 * there is no photo, from a square of the component's larger side. personalizeId is set only after
 * reAssignComponentValueUsingComponentRect runs, so the crop is reset there only if the component
 * was already marked ASPECTFIT_BORDER.
 */
fun ImageComponent.convertConfigToFitXY(
    spine: Spine?,
    workspace: PrintboxWorkspace
) {
    photo?.let {
        // This return exits the whole function, so a photo of unknown size leaves the component
        // untouched.
        if (it.isMissingDimensions()) return
    }

    // slideWidth & slideHeight
    val slideSizes = spine?.run {
        val width = this.getSlideWidthInMM() / 2

        Pair(width, this.getSlideHeightInMM())
    } ?: workspace.printboxBlockWorkspace?.workspaceTrimBox?.run {
        Pair(width, height)
    } ?: Pair(0f, 0f)

    var slideWidth = slideSizes.first
    var slideHeight = slideSizes.second

    if (spine != null) {
        val frontCoverDimensions = spine.generateCoverFrontPageDimensions(slideWidth)
        slideWidth = frontCoverDimensions.first
        slideHeight = frontCoverDimensions.second
    }

    val dimension = photo?.let {
        it.getScaledDimension(slideWidth.toDouble(), slideHeight.toDouble(), width.toDouble(), height.toDouble())
    } ?: getSquareDimensionInMMOfImageComponent(this, slideWidth, slideHeight)

    val newPhotoWidth = dimension.first
    val newPhotoHeight = dimension.second

    // Centers the new box on the slide. Each edge is rounded with roundToPixels, and right and
    // bottom are built from the rounded left and top, so the rounded size is kept.
    val newRect = RectF().also {
        it.left = roundToPixels((slideWidth - newPhotoWidth) * 0.5f)
        it.top = roundToPixels((slideHeight - newPhotoHeight) * 0.5f)
        it.right = it.left + roundToPixels(newPhotoWidth)
        it.bottom = it.top + roundToPixels(newPhotoHeight)
    }

    reAssignComponentValueUsingComponentRect(
        this,
        newRect.toComponentRect(slideWidth, slideHeight, spine)
    )

    personalizeId = "ASPECTFIT_BORDER"

    Logger.d("Raw [$slideHeight,$slideWidth] -> [$newPhotoHeight, $newPhotoWidth]")
    Logger.d("Percentage x: $x, y: $y, width $newPhotoWidth, height: $newPhotoHeight")
}

/**
 * Works like convertConfigToFitXY, but on the full slide from getSlideDimensions. It centers the
 * photo within the half chosen by isLeftSide(). On the right half, a spine shifts the offset by
 * half the spine width. Example without a spine: slide 420 wide, photo 150 wide, right side: left
 * = 210 + (210 - 150) / 2 = 240. With a spine 20 wide: spineOffsetXPosition = 200, and left = 200
 * + (200 - 150) / 2 + 10 = 235.
 */
fun ImageComponent.convertConfigToFitXYFromSlide(
    spine: Spine?,
    workspace: PrintboxWorkspace,
    editorType: EditorType
) {
    photo?.let {
        if (it.isMissingDimensions()) return
    }

    val slideDimensions = getSlideDimensions(editorType, workspace, spine)
    val slideWidth = slideDimensions.first
    val slideHeight = slideDimensions.second

    val dimension = photo?.let {
        it.getScaledDimension(slideWidth.toDouble(), slideHeight.toDouble(), width.toDouble(), height.toDouble())
    } ?: getSquareDimensionInMMOfImageComponent(this, slideWidth, slideHeight)

    val newPhotoWidth = dimension.first
    val newPhotoHeight = dimension.second

    val newRect = RectF().also {
        it.left = if (isLeftSide()) {
            roundToPixels((slideWidth * 0.5f - newPhotoWidth) * 0.5f)
        } else if (spine != null) {
            val spineHalfOffset = (spine.widthInMM * 0.5f)
            val spineOffsetXPosition = (slideWidth * 0.5f - spineHalfOffset)
            spineOffsetXPosition + roundToPixels((spineOffsetXPosition - newPhotoWidth) * 0.5f) + spineHalfOffset
        } else {
            (slideWidth * 0.5f) + roundToPixels(((slideWidth * 0.5f) - newPhotoWidth) * 0.5f)
        }
        it.top = roundToPixels((slideHeight - newPhotoHeight) * 0.5f)
        it.right = it.left + roundToPixels(newPhotoWidth)
        it.bottom = it.top + roundToPixels(newPhotoHeight)
    }

    reAssignComponentValueUsingComponentRect(
        this,
        newRect.toComponentRect(slideWidth, slideHeight, spine)
    )

    personalizeId = "ASPECTFIT_BORDER"

    Logger.d("Raw [$slideHeight,$slideWidth] -> [$newPhotoHeight, $newPhotoWidth]")
    Logger.d("Percentage x: $x, y: $y, width $newPhotoWidth, height: $newPhotoHeight")
}

/**
 * Turns pixel offsets and sizes into fractions of the photo. Each value is clamped to 0..1 on its
 * own and rounded half up to IMAGE_RECT_DECIMAL_PLACES places. When either photo dimension is
 * zero, the rect is left unchanged. Example: an x of 500 in a 4000 px wide photo gives 0.125.
 */
private fun convertDimensionValuesToPercentage(
    x: Float,
    y: Float,
    photoWidth: Float,
    photoHeight: Float,
    cropWidth: Double,
    cropHeight: Double,
    imageRect: ImageRect
) {
    if (photoHeight != 0f && photoWidth != 0f) {
        val normalizedX = x / photoWidth
        val normalizedY = y / photoHeight
        val normalizedCropWidth = cropWidth / photoWidth
        val normalizedCropHeight = cropHeight / photoHeight

        imageRect.x = if (normalizedX > 1f) 1f else if (normalizedX < 0f) 0f else NumberHelpers.roundHalfUp(normalizedX, IMAGE_RECT_DECIMAL_PLACES)!!.toFloat()
        imageRect.y = if (normalizedY > 1f) 1f else if (normalizedY < 0f) 0f else NumberHelpers.roundHalfUp(normalizedY, IMAGE_RECT_DECIMAL_PLACES)!!.toFloat()
        imageRect.width = if (normalizedCropWidth > 1f) 1.0 else if (normalizedCropWidth < 0f) 0.0 else NumberHelpers.roundHalfUp(normalizedCropWidth, IMAGE_RECT_DECIMAL_PLACES)!!.toDouble()
        imageRect.height = if (normalizedCropHeight > 1f) 1.0 else if (normalizedCropHeight < 0f) 0.0 else NumberHelpers.roundHalfUp(normalizedCropHeight, IMAGE_RECT_DECIMAL_PLACES)!!.toDouble()

        Logger.d("\nIn percentage: $normalizedX, $normalizedY, $normalizedCropWidth, $normalizedCropHeight")
    }
}

/**
 * Rebuilds this component's crop from another component's crop when the two may differ in
 * rotation. The target angle starts as the other's quarter turns in degrees. rotationOffset is
 * added for a non-landscape photo, and 90 is subtracted when the virtual-rotation setting applies
 * and the other component was not virtually rotated. That angle becomes imageRotated. The
 * quarter-turn difference then picks the transform: 0 copies, 2 mirrors both axes, and 1 or 3
 * transposes. Example: the other has rotation 0 and crop x 0.1, y 0.2, width 0.5, height 0.6, with
 * a difference of 2. Then x = 1 - 0.6 = 0.4 and y = 1 - 0.8 = 0.2, and the size is unchanged.
 */
fun ImageComponent.copyCroppingFrom(
    otherComponent: ImageComponent,
    shouldUseVirtualRotationSetting: Boolean,
    rotationOffset: Int
) {
    var rotatedAngle = (otherComponent.imageRotated * 90)
    photo?.let {
        if (!it.isLandScape()) {
            rotatedAngle += rotationOffset
        }
    }
    if (shouldUseVirtualRotationSetting && !otherComponent.isPhotoVirtuallyRotated) {
        rotatedAngle -= 90
    }
    val tempRotated = ImageComponent.getImageRotationFromRotationAngle(rotatedAngle)
    imageRotated = tempRotated
    // Adding 4 keeps the left operand non-negative, so the result falls in 0..3.
    val closestMultipleOf90 = (tempRotated + 4 - otherComponent.imageRotated) % 4
    when (closestMultipleOf90) {
        2 -> {
            imageRect.x = 1f - (otherComponent.imageRect.x + otherComponent.imageRect.width).toFloat()
            imageRect.y = 1f - (otherComponent.imageRect.y + otherComponent.imageRect.height).toFloat()
            imageRect.width = otherComponent.imageRect.width
            imageRect.height = otherComponent.imageRect.height
        }
        3, 1 -> {
            // Portrait photo with an even source rotation: position and size are simply
            // transposed.
            if (otherComponent.imageRotated % 2 == 0 && photo?.let { !it.isLandScape() } == true) {
                imageRect.x = otherComponent.imageRect.y
                imageRect.y = otherComponent.imageRect.x
                imageRect.width = otherComponent.imageRect.height
                imageRect.height = otherComponent.imageRect.width
            } else if (otherComponent.imageRotated % 2 != 0 && photo?.let { !it.isLandScape() } == true) {
                // Portrait photo with an odd source rotation: transposed and mirrored on both
                // axes.
                imageRect.x = 1f - (otherComponent.imageRect.y + otherComponent.imageRect.height).toFloat()
                imageRect.y = 1f - (otherComponent.imageRect.x + otherComponent.imageRect.width).toFloat()
                imageRect.width = otherComponent.imageRect.height
                imageRect.height = otherComponent.imageRect.width
            } else {
                // Landscape photo or no photo: transposed, with only the new y mirrored.
                imageRect.x = otherComponent.imageRect.y
                imageRect.y = 1f - (otherComponent.imageRect.x + otherComponent.imageRect.width).toFloat()
                imageRect.width = otherComponent.imageRect.height
                imageRect.height = otherComponent.imageRect.width
            }
        }
        0 -> {
            imageRect.x = otherComponent.imageRect.x
            imageRect.y = otherComponent.imageRect.y
            imageRect.width = otherComponent.imageRect.width
            imageRect.height = otherComponent.imageRect.height
        }
    }
}

/**
 * Snapshots the component's geometry once. Later calls keep the first snapshot, which
 * resetComponentPositionAndDimension and the uCrop sizing use as the unedited layout.
 */
private fun createOriginalRectIfRequired(component: ImageComponent) {
    component.run {
        if (originalRect != null) {
            return
        }
        originalRect = ComponentRect(x, y, width, height, aspectRatio)
    }
}

/**
 * Crops the photo to a box around all detected faces, keeping the component's original aspect
 * ratio. The union of the face rects is grown on each side by the size of the outermost face on
 * that side, then clamped to the photo. The axis where that box is relatively larger is kept. The
 * other axis is derived from the original ratio and centered on the faces. If the derived side
 * overflows the photo and resizing is allowed, the component itself is resized so that the full
 * photo side fits. requireNotNull throws when no photo is set, and no detected faces means no
 * change.
 */
fun ImageComponent.cropWithFaces(
    editorType: EditorType,
    workspace: PrintboxWorkspace,
    spine: Spine? = null,
    shouldResizeTheComponentRectToFitFace: Boolean = true
) {
    val photo = requireNotNull(this.photo)
    val faces = photo.detectedFaces ?: return
    if (faces.isEmpty()) {
        return
    }
    // Only the first face crop snapshots the layout, so repeated crops are measured against the
    // same unedited ratio.
    if (originalRect == null) {
        originalRect = ComponentRect(
            x,
            y,
            this.width,
            this.height,
            this.aspectRatio
        )
    }

    val photoWidth = this.photo!!.width.toFloat()
    val photoHeight = this.photo!!.height.toFloat()
    val detectedFaces = this.photo!!.detectedFaces!!

    val slideDimensions = getSlideDimensions(editorType, workspace, spine)
    val slideWidth = slideDimensions.first
    val slideHeight = slideDimensions.second

    val originalWidth = originalRect!!.width * slideWidth
    val originalHeight = originalRect!!.height * slideHeight
    val originalRatio = originalWidth / originalHeight

    var topMostFaceRect = detectedFaces.first()
    var rightMostFaceRect = detectedFaces.first()
    var leftMostFaceRect = detectedFaces.first()
    var bottomMostFaceRect = detectedFaces.first()
    detectedFaces.forEach { rect ->
        if (topMostFaceRect.top > rect.top) {
            topMostFaceRect = Rect(rect)
        }
        if (rightMostFaceRect.right < rect.right) {
            rightMostFaceRect = Rect(rect)
        }
        if (leftMostFaceRect.left > rect.left) {
            leftMostFaceRect = Rect(rect)
        }
        if (bottomMostFaceRect.bottom < rect.bottom) {
            bottomMostFaceRect = Rect(rect)
        }
    }

    // Example: a single face at (1000, 1000, 1400, 1500) in a 4000x3000 px photo grows to (600,
    // 500, 1800, 2000). That is a 1200x1500 box with a ratio of 0.8.
    var resultFaceRect = Rect(leftMostFaceRect.left, topMostFaceRect.top, rightMostFaceRect.right, bottomMostFaceRect.bottom)
    resultFaceRect = Rect(
        max(resultFaceRect.left - leftMostFaceRect.width(), 0),
        max(resultFaceRect.top - topMostFaceRect.height(), 0),
        min(resultFaceRect.right + rightMostFaceRect.width(), photoWidth.toInt()),
        min(resultFaceRect.bottom + bottomMostFaceRect.height(), photoHeight.toInt())
    )

    val resultRatio = resultFaceRect.width().toFloat() / resultFaceRect.height()

    // -1 marks values that were not derived. This happens when the derived side overflows and
    // resizing is off, and the fallback below replaces them.
    var width = -1f
    var height = -1f
    var left = -1f
    var top = -1f

    // Continuing the example with a 100x100 original (ratio 1): 0.8 is not above 1, so the height
    // of 1500 is kept and the width becomes 1500. left = 1200 - 750 = 450, which gives x 0.1125, y
    // 0.1667, width 0.375, height 0.5.
    if (resultRatio > originalRatio) {
        left = resultFaceRect.left.toFloat()
        width = resultFaceRect.width().toFloat()
        val expectedHeight = width / originalWidth * originalHeight
        if (expectedHeight <= photoHeight) {
            top = resultFaceRect.exactCenterY() - expectedHeight / 2
            if (top < 0) {
                top = 0f
            }
            if (top + expectedHeight > photoHeight) {
                top = photoHeight - expectedHeight
            }
            height = expectedHeight
        } else if (shouldResizeTheComponentRectToFitFace) {
            val oldTopInMM = originalRect!!.y * slideHeight
            val newHeightInMM = originalWidth / (width / photoHeight)
            y = (originalHeight / 2 - newHeightInMM / 2 + oldTopInMM) / slideHeight
            this.height = newHeightInMM / slideHeight
            height = photoHeight
            top = 0f
        }
    } else {
        top = resultFaceRect.top.toFloat()
        height = resultFaceRect.height().toFloat()
        val expectedWidth = height / originalHeight * originalWidth
        if (expectedWidth <= photoWidth) {
            left = resultFaceRect.exactCenterX() - expectedWidth / 2
            if (left < 0) {
                left = 0f
            }
            if (left + expectedWidth > photoWidth) {
                left = photoWidth - expectedWidth
            }
            width = expectedWidth
        } else if (shouldResizeTheComponentRectToFitFace) {
            val oldLeftInMM = originalRect!!.x * slideWidth
            val newWidthInMM = photoWidth / height * originalHeight
            x = (originalWidth / 2 - newWidthInMM / 2 + oldLeftInMM) / slideWidth
            this.width = newWidthInMM / slideWidth
            width = photoWidth
            left = 0f
        }
    }

    // When resizing is off, a side still at -1 is replaced by a crop of the original ratio. That
    // crop spans the full photo width or height and is centered on the largest face. The faces
    // list is non-empty here, so maxByOrNull finds one.
    if (!shouldResizeTheComponentRectToFitFace) {
        if (left < 0 || top < 0) {
            val aspectRatio = photoWidth / photoHeight
            val maxAreaRect = detectedFaces.maxByOrNull { it.width() * it.height() }!!

            if (originalRatio > aspectRatio) {
                height = photoWidth / originalWidth * originalHeight
                width = photoWidth
                top = (maxAreaRect.centerY() - height / 2)
                left = 0f
            } else {
                width = photoHeight / originalHeight * originalWidth
                height = photoHeight
                left = (maxAreaRect.centerX() - width / 2)
                top = 0f
            }
        }
    }

    // These final clamps shift the crop back inside the photo without changing its size.
    if (top < 0) {
        top = 0f
    }

    if (top + height > photoHeight) {
        top = photoHeight - height
    }

    if (left < 0) {
        left = 0f
    }

    if (left + width > photoWidth) {
        left = photoWidth - width
    }

    // aspectRatio is refreshed from the component's current size in slide units, which may have
    // just been resized.
    val width2 = this.width * slideWidth
    val height2 = this.height * slideHeight
    this.aspectRatio = Pair(width2, height2)
    val imageRect = ImageRect().also { it.id = id }
    convertDimensionValuesToPercentage(
        left,
        top,
        photoWidth,
        photoHeight,
        width.toDouble(),
        height.toDouble(),
        imageRect
    )
    this.imageRect = imageRect
    // Copy the current detected face crop rect
    faceDetectedCropRect = ImageRect().apply {
        this.x = imageRect.x
        this.y = imageRect.y
        this.width = imageRect.width
        this.height = imageRect.height
    }
}

/**
 * Picks bleed data by editor type. A book with a spine uses the cover workspace and a book without
 * one uses the block workspace. Anything else uses the theme workspace, falling back to block.
 * Each side value on the object returned by calculateBleedPercentages is then combined with
 * bleedValue: past the edge with a positive bleedValue adds it, past the edge alone keeps the
 * value, a positive bleedValue alone is used as is, and otherwise the value is null. Returns the
 * selected workspace bleed data, or null when there is none.
 */
fun ImageComponent.getBleedDataRelativeToComponentDimension(
    editorType: EditorType,
    bleedValue: Float,
    workspace: PrintboxWorkspace,
    spine: Spine?
): BleedData.WorkspaceBleedData? {
    val hasBleed = bleedValue > 0f
    val isBook =
        editorType == EditorType.AdvanceEditor.Book || editorType == EditorType.AdvanceEditor.SimpleBook
    val isSpineBook = isBook && spine != null
    val isBlock = isBook && spine == null
    val bleedData = if (isSpineBook) {
        workspace.printboxCoverWorkspace?.bleedData
    } else if (isBlock) {
        workspace.printboxBlockWorkspace?.bleedData
    } else {
        workspace.printboxThemeWorkspace?.bleedData
            ?: workspace.printboxBlockWorkspace?.bleedData
    }
    bleedData?.let {
        it.calculateBleedPercentages(this, editorType, workspace, spine)?.run {
            topBleedInPercentage = if (getHasTopBleed() && hasBleed) {
                topBleedInPercentage?.plus(bleedValue)
            } else if (getHasTopBleed()) {
                topBleedInPercentage
            } else if (hasBleed) {
                bleedValue
            }
            else null

            bottomBleedInPercentage = if (getHasBottomBleed() && hasBleed) {
                bottomBleedInPercentage?.plus(bleedValue)
            } else if (getHasBottomBleed()) {
                bottomBleedInPercentage
            } else if (hasBleed) {
                bleedValue
            }
            else null

            leftBleedInPercentage = if (getHasLeftBleed() && hasBleed) {
                leftBleedInPercentage?.plus(bleedValue)
            } else if (getHasLeftBleed()) {
                leftBleedInPercentage
            } else if (hasBleed) {
                bleedValue
            }
            else null

            rightBleedInPercentage = if (getHasRightBleed() && hasBleed) {
                rightBleedInPercentage?.plus(bleedValue)
            } else if (getHasRightBleed()) {
                rightBleedInPercentage
            } else if (hasBleed) {
                bleedValue
            }
            else null
        }
    }
    return bleedData
}

/**
 * fixedCrop holds when there is no originalRect or the component still matches it. A user crop
 * (photo.photoCrop) ranks above the face-based auto crop. Example: a moved component with no user
 * crop and detected faces gives auto_free_form.
 */
fun ImageComponent.getCropModeString(): String {
    val fixedCrop = originalRect?.let {
        it.matches(x, y, width, height)
    } ?: true
    val userCrop = photo?.photoCrop != null
    val autoCrop = photo?.detectedFaces?.isNotEmpty() == true
    return if (!fixedCrop && userCrop) {
        "user_free_form"
    } else if (fixedCrop && userCrop) {
        "user_fixed"
    } else if (!fixedCrop && autoCrop) {
        "auto_free_form"
    } else if (fixedCrop && autoCrop) {
        "auto_fixed"
    } else {
        "none"
    }
}

/**
 * Position and size are fractions of the slide, so a component that reaches past 0 or 1 on an axis
 * extends over that edge.
 */
fun ImageComponent.getHasBottomBleed(): Boolean = y + height > 1f

fun ImageComponent.getHasLeftBleed(): Boolean = x < 0

fun ImageComponent.getHasRightBleed(): Boolean = x + width > 1f

fun ImageComponent.getHasTopBleed(): Boolean = y < 0

/**
 * Converts quarter turns to degrees. Negative values get 360 added once, so -1 gives 270 and
 * inputs from -4 to 3 map into 0..270.
 */
fun getImageRotationAngleFromRotation(rotation: Int): Int =
    (rotation * 90).run {
        if (this < 0) this + 360
        else this
    }

/**
 * Returns a box of the given size in slide units, centered on the component's center. right and
 * bottom come from the rounded sizes.
 */
private fun getNewRectFCalculationRelativeToComponent(
    component: ImageComponent,
    slideWidth: Float,
    slideHeight: Float,
    componentWidth: Float,
    componentHeight: Float
) = RectF().also {
    it.left = calculateNewRectPropertyRelativeToComponent(
        component.x,
        slideWidth,
        component.width,
        componentWidth
    )
    it.top = calculateNewRectPropertyRelativeToComponent(
        component.y,
        slideHeight,
        component.height,
        componentHeight
    )
    it.right = it.left + roundToPixels(componentWidth)
    it.bottom = it.top + roundToPixels(componentHeight)
}

/**
 * Fits the cropped pixel size into a box in slide units that is no smaller than the component's
 * current or original size. A crop wider than tall is first scaled to the current width. The
 * height is then either accepted or replaced by fitting the width to the current height. Finally,
 * the width is either accepted or the height is recomputed from the current width. Example: crop
 * 2000x1000, original and current 100x100, slide 200x300. The height becomes 50, both checks take
 * the accepting branch, and the result is 100x50.
 */
private fun getScaledDimensionFromGivenWidthAndHeight(
    component: ImageComponent,
    width: Float,
    height: Float,
    slideWidth: Float,
    slideHeight: Float
): Pair<Float, Float> {
    var tempWidth = width
    var tempHeight = height

    // With no originalRect, the original size counts as 0.
    val originalWidth = (component.originalRect?.width ?: 0f) * slideWidth
    val originalHeight = (component.originalRect?.height ?: 0f) * slideHeight
    var currentWidth = max(component.width * slideWidth, originalWidth)
    var currentHeight = max(component.height * slideHeight, originalHeight)

    if (tempWidth > tempHeight) {
        tempHeight = (tempHeight * currentWidth) / tempWidth
        tempWidth = currentWidth
    }
    if (tempHeight > slideHeight || tempHeight > originalHeight) {
        tempWidth = (currentHeight * width) / height
    } else {
        currentHeight = tempHeight
    }
    if (tempWidth > originalWidth) {
        currentHeight = (height * currentWidth) / width
    } else {
        currentWidth = tempWidth
    }
    return Pair(currentWidth, currentHeight)
}

/**
 * Returns the full slide size for an editor type. Books use the spine slide or, without a spine,
 * the block trim box at double width for a two-page spread. Calendars use the theme trim box,
 * doubled in height for a vertical split. Single-slide types use the theme box, or else the
 * doubled block box. Multi-slide editors that pre-rotate landscape images swap the theme box's
 * sides. Unhandled types are logged, and a missing workspace or trim box leaves the result at 0x0.
 */
fun getSlideDimensions(
    editorType: EditorType,
    workspace: PrintboxWorkspace,
    spine: Spine? = null
): Pair<Float, Float> {
    val isBook =
        editorType == EditorType.AdvanceEditor.Book || editorType == EditorType.AdvanceEditor.SimpleBook
    var width = 0f
    var height = 0f
    if (isBook) {
        if (spine != null) {
            width = spine.getSlideWidthInMM()
            height = spine.getSlideHeightInMM()
        } else {
            workspace.printboxBlockWorkspace?.workspaceTrimBox?.run {
                width = this.width * 2
                height = this.height
            }
        }
    } else when (editorType) {
        is EditorType.AdvanceEditor.Calendar, EditorType.BasicEditor.WallCalendar, EditorType.BasicEditor.DeskCalendar,
        EditorType.BasicEditor.LandscapeDeskCalendar -> {
            if (workspace.isVerticalSplit) {
                workspace.printboxThemeWorkspace?.workspaceTrimBox?.run {
                    width = this.width
                    height = this.height * 2
                }
            } else {
                workspace.printboxThemeWorkspace?.workspaceTrimBox?.run {
                    width = this.width
                    height = this.height
                }
            }
        }
        is EditorType.AdvanceEditor.SingleSlide, EditorType.BasicEditor.SingleCanvas, EditorType.BasicEditor.PhotoPrint -> {
            workspace.printboxThemeWorkspace?.workspaceTrimBox?.run {
                width = this.width
                height = this.height
            } ?: workspace.printboxBlockWorkspace?.workspaceTrimBox?.run {
                width = this.width * 2
                height = this.height
            }
        }
        is EditorType.AdvanceEditor.MultiSlides -> {
            if (editorType.preRotateLandscapeImage) {
                workspace.printboxThemeWorkspace?.workspaceTrimBox?.run {
                    width = this.height
                    height = this.width
                }
            } else {
                workspace.printboxThemeWorkspace?.workspaceTrimBox?.run {
                    width = this.width
                    height = this.height
                } ?: workspace.printboxBlockWorkspace?.workspaceTrimBox?.run {
                    width = this.width * 2
                    height = this.height
                }
            }
        }
        else -> Logger.e("appConfigEditorType $editorType is not implemented")
    }

    return Pair(width, height)
}

/**
 * Returns a square whose side is the component's larger dimension in slide units. Example: a width
 * of 0.5 of 200 is 100 and a height of 0.4 of 300 is 120, which gives 120x120.
 */
private fun getSquareDimensionInMMOfImageComponent(
    component: ImageComponent,
    slideWidth: Float,
    slideHeight: Float
): Pair<Float, Float> {
    var dimension = component.width * slideWidth
    val descendingDimension = component.height * slideHeight
    if (descendingDimension > dimension) {
        dimension = descendingDimension
    }
    return Pair(dimension, dimension)
}

/**
 * True for the four listed photo sources. Any other type, or null, gives false.
 */
fun ImageComponent.isUserPhoto(): Boolean {
    return when (photo) {
        is PhonePhoto, is InstagramPhoto, is GooglePhoto, is FacebookPhoto -> true
        else -> false
    }
}

/**
 * Copies the geometry from rect. For a component marked ASPECTFIT_BORDER whose photo is unedited
 * or absent, the crop is reset to a fresh ImageRect covering the whole photo, keeping the old
 * crop's id.
 */
private fun reAssignComponentValueUsingComponentRect(
    component: ImageComponent,
    rect: ComponentRect
) {
    component.run {
        x = rect.x
        y = rect.y
        width = rect.width
        height = rect.height
        aspectRatio = rect.aspectRatio
        // clear the imageRect if we are aspectFIT strategy
        if (personalizeId == "ASPECTFIT_BORDER" && photo?.originalFileUriString == null) {
            imageRect = ImageRect().apply { id = component.imageRect.id }
        }
    }
}

/**
 * Detaches the photo and resets the flags, so an empty slot shows no resolution, upload or stretch
 * warning. The crop rect and rotation are left as they are.
 */
fun ImageComponent.removePhoto() {
    fileData = null
    photo = null
    photoId = ""
    isHighResolution = true
    isUploadFail = false
    isPhotoStretched = false
}

/**
 * Returns the component to its snapshot geometry, if one exists. Through
 * reAssignComponentValueUsingComponentRect, this can also reset the crop of an aspect-fit
 * component.
 */
fun <T : ImageComponent> T.resetComponentPositionAndDimension() {
    originalRect?.let {
        reAssignComponentValueUsingComponentRect(this, it)
    }
}

/**
 * Clears crop state: the photo's own crop through its resetCrop, the rotation back to 0 and the
 * face crop rect. photoId is re-synced from the photo when the photo has an id. imageRect itself
 * is not changed here.
 */
fun <T : ImageComponent> T.resetCrop() {
    photo?.let {
        it.resetCrop()
    }
    imageRotated = 0
    this.photo?.id?.let {
        photoId = it
    }
    faceDetectedCropRect = null
}

/**
 * Sets the flag for a landscape photo in a pre-rotating editor, unless the theme is square. Square
 * means the trim box sides differ by at most 5, so 200x203 counts as square. This function only
 * ever sets the flag to true and never clears it.
 */
fun ImageComponent.setIsPhotoVirtuallyRotatedFlagIfApplicable(
    project: Project,
    photo: Photo?
) {
    val workspace = project.printboxProject.json?.printboxThemeWorkspace
    val workspaceTrimBox = workspace?.workspaceTrimBox
    val isSquareTheme =
        if (project.printboxProject.json != null && workspace != null && workspaceTrimBox != null) {
            abs(workspaceTrimBox.width - workspaceTrimBox.height) <= 5
        } else {
            false
        }

    val editorType = project.editorType
    if (editorType.getSupportsPreRotation() && photo != null && photo.isLandScape() && !isSquareTheme) {
        isPhotoVirtuallyRotated = true
    }
}

/**
 * The steps run in a fixed order: store the photo, record aspectRatio in slide units, optionally
 * reset the crop, crop, and then check resolution against the new crop. Detected faces select
 * cropWithFaces; otherwise the crop is centered. A null photo leaves the component untouched.
 */
fun <T : ImageComponent> T.setPhoto(
    photo: Photo?,
    editorType: EditorType,
    workspace: PrintboxWorkspace,
    isNewPhoto: Boolean = false,
    withCropping: Boolean = true,
    spine: Spine? = null,
    shouldResizeTheComponentRectToFitFace: Boolean = true
) {
    photo?.let {
        this.photo = it
        photoId = it.id
        val slideDimensions = getSlideDimensions(editorType, workspace, spine)
        val slideWidth = slideDimensions.first
        val slideHeight = slideDimensions.second
        // Set before cropping, because cropWithFaces copies aspectRatio into originalRect when it
        // first snapshots the layout.
        aspectRatio = Pair(
            width * slideWidth,
            height * slideHeight
        )

        // Resetting first puts imageRotated back to 0 before centerCropImageRect may set it to 1.
        if (isNewPhoto) {
            resetCrop()
        }

        if (withCropping) {
            Logger.i("Width %: ${width}, Height %: ${height}, slide width: $slideWidth, slide height: $slideHeight, slide New Aspect Ratio ${aspectRatio}")
            if (it.detectedFaces.isNullOrEmpty()) {
                centerCropImageRect(editorType, slideWidth, slideHeight)
            } else {
                cropWithFaces(editorType, workspace, spine, shouldResizeTheComponentRectToFitFace)
            }
        }

        // Resolution is checked after cropping because it reads imageRect and imageRotated.
        setPhotoResolutionQuality(editorType, workspace, spine != null)

        isUploadFail = false
        isPhotoStretched = false
    }
}

// Variant of setPhoto for callers that already know the slide dimensions
fun ImageComponent.setPhotoForGivenSlideDimensions(
    photo: Photo?,
    editorType: EditorType,
    isNewPhoto: Boolean = false,
    withCropping: Boolean = true,
    slideDimensions: Pair<Float, Float>
) {
    // Unlike setPhoto, this always crops from the center even when faces were detected. It also
    // neither checks resolution nor clears the upload and stretch flags.
    photo?.let {
        this.photo = it
        photoId = it.id
        val slideWidth = slideDimensions.first
        val slideHeight = slideDimensions.second
        aspectRatio = Pair(
            width * slideWidth,
            height * slideHeight
        )

        if (isNewPhoto) {
            resetCrop()
        }

        if (withCropping) {
            Logger.i("Width %: ${width}, Height %: ${height}, slide width: $slideWidth, slide height: $slideHeight, slide New Aspect Ratio ${aspectRatio}")
            centerCropImageRect(editorType, slideWidth, slideHeight)
        }
    }
}

/**
 * Chooses the workspace whose DPI threshold and trim box apply: cover for a book with a spine,
 * block for Book or SimpleBook without one, and theme otherwise. The trim box is measured in
 * pixels at 300 DPI, and the threshold defaults to 70 DPI. If the chosen workspace or its trim box
 * is missing, no check runs and isHighResolution keeps its previous value.
 */
fun <T : ImageComponent> T.setPhotoResolutionQuality(
    editorType: EditorType,
    workspace: PrintboxWorkspace,
    hasSpine: Boolean
) {
    val isBook = editorType == EditorType.AdvanceEditor.Book
    val isBlockOrBook = isBook || editorType == EditorType.AdvanceEditor.SimpleBook
    val isSpineBook = isBlockOrBook && hasSpine
    val isBlock = isBlockOrBook && hasSpine.not()
    var workspacePixelSize: Pair<Double, Double>? = null
    var warningThresholdDpi = 70
    if (isSpineBook) {
        workspace.printboxCoverWorkspace?.run {
            warningThresholdDpi = coverWorkspaceWarningThresholdInDpi
            workspacePixelSize =
                workspaceTrimBox?.let { it.getWidthAndHeightInPixels(300) }
        }
    } else if (isBlock) {
        workspace.printboxBlockWorkspace?.run {
            warningThresholdDpi = blockWorkspaceWarningThresholdInDpi
            workspacePixelSize =
                workspaceTrimBox?.let { it.getWidthAndHeightInPixels(300) }
        }
    } else {
        workspace.printboxThemeWorkspace?.run {
            warningThresholdDpi = themeWorkspaceWarningThresholdInDpi
            workspacePixelSize =
                workspaceTrimBox?.let { it.getWidthAndHeightInPixels(300) }
        }
    }
    workspacePixelSize?.let {
        checkIfImageResolutionIsAcceptable(
            warningThresholdDpi,
            300,
            it
        )
    }
}

/**
 *  !!! *ONLY* use this method when EXPLICITLY setting the photo object to the component.
 * */
fun <T : ImageComponent> T.setPhotoWithoutCropping(
    photo: Photo?
) {
    // A null photo changes nothing. The crop, aspect ratio and flags are never touched.
    if (photo != null) {
        this.photo = photo
        photoId = photo.id
    }
}

/**
 * The path and size updates come first because both crop branches read the photo's size. The
 * center-crop branch also sets the virtual-rotation flag before setPhoto, so centerCropImageRect
 * sees the swapped orientation. Center crop goes through setPhoto, which may crop around faces and
 * rechecks resolution. Fit-XY resizes the component to the photo. Any other cropType stops after
 * the updates.
 */
fun ImageComponent.updateImageComponentWithDownloadQueueItemData(
    downloadQueueItem: DownloadQueueItem,
    project: Project,
    spine: Spine? = null,
    cropType: String = CROP_TYPE_CENTER_CROP
) {
    val editorType = project.editorType
    updatePhotoPathFromDownloadQueueItemIfRequired(downloadQueueItem)
    updatePhotoDimensionsFromDownloadQueueItem(downloadQueueItem)
    // Re-crops only when the photo has dimensions after the update. A null photo returns.
    if (photo?.let { it.isMissingDimensions() } != false) {
        return
    }
    when (cropType) {
        CROP_TYPE_CENTER_CROP -> {
            setIsPhotoVirtuallyRotatedFlagIfApplicable(
                project = project,
                photo = photo
            )
            setPhoto(
                photo = photo,
                editorType = project.editorType,
                workspace = project.printboxProject.json!!,
                isNewPhoto = false,
                withCropping = true,
                spine = spine,
                shouldResizeTheComponentRectToFitFace = true
            )
        }
        CROP_TYPE_FIT_XY -> {
            convertConfigToFitXYFromSlide(
                spine,
                project.printboxProject.json!!,
                editorType
            )
        }
    }
}

/**
 * Applies a uCrop result. The crop offset and size in pixels and the rotation angle come from the
 * intent extras. They are normalized against the photo file's real size, with width and height
 * swapped for a 90, -90 or 270 degree turn. Pre-rotating editors transpose the crop into a frame
 * turned one quarter and add 90 degrees. Example: file 3000x2000, angle 0, crop (100, 200, 1000,
 * 500), pre-rotating editor: x = (2000 - 700) / 2000 = 0.65, y = 100 / 3000 ≈ 0.0333, width = 500
 * / 2000 = 0.25, height = 1000 / 3000 ≈ 0.3333, and imageRotated becomes 1.
 */
fun ImageComponent.updateImageRectAndRotation(
    uCropIntent: Intent,
    editorType: EditorType
) {
    isPhotoStretched = false
    val x = uCropIntent.getIntExtra("com.yalantis.ucrop.OffsetX", 0)
    val y = uCropIntent.getIntExtra("com.yalantis.ucrop.OffsetY", 0)
    val width = uCropIntent.getIntExtra("com.yalantis.ucrop.ImageWidth", 0)
    val height = uCropIntent.getIntExtra("com.yalantis.ucrop.ImageHeight", 0)
    var angle = uCropIntent.getFloatExtra("com.yalantis.ucrop.RotationAngle", 0f).toInt()

    // A missing photo or path is reported to the crash log before the file size is read below, and
    // that read needs a non-null absolutePath.
    if (photo == null) {
        val message = "Error: imageComponent.photo is null\n" +
                "Trigger Point: when updating the image component ImageRect and Rotation\n" +
                "ImageComponent Details: ${getLoggingString()}"
        CrashReporter.instance.log(message)
        Logger.d(message)
    } else if (photo?.absolutePath == null) {
        val message = "Error: imageComponent.photo is null\n" +
                "Trigger Point: when updating the image component ImageRect and Rotation\n" +
                "Is SocialMedia Photo: ${photo?.thumbnailUrl != null}\n" +
                "ImageComponent Details: ${getLoggingString()}"
        CrashReporter.instance.log(message)
        Logger.d(message)
    }

    val originalDimension = ImageDimensionReader.getImageDimensionFromPath(photo?.absolutePath!!)
    // A 180 degree turn keeps the file's orientation, so only quarter turns swap width and height.
    val isRotated90 = angle == 90 || angle == -90 || angle == 270
    val originalPhotoWidth =
        if (isRotated90) originalDimension.second else originalDimension.first
    val originalPhotoHeight =
        if (isRotated90) originalDimension.first else originalDimension.second

    if (editorType.getSupportsPreRotation()) {
        convertDimensionValuesToPercentage(
            (originalPhotoHeight - (y + height)).toFloat(),
            x.toFloat(),
            originalPhotoHeight.toFloat(),
            originalPhotoWidth.toFloat(),
            height.toDouble(),
            width.toDouble(),
            imageRect
        )
    } else {
        convertDimensionValuesToPercentage(
            x.toFloat(),
            y.toFloat(),
            originalPhotoWidth.toFloat(),
            originalPhotoHeight.toFloat(),
            width.toDouble(),
            height.toDouble(),
            imageRect
        )
    }
    Logger.d("Rect is $x, $y, $width, $height\nOriginal width & height, $originalPhotoWidth, $originalPhotoHeight\nRotation angle is $angle")
    if (editorType.getSupportsPreRotation()) {
        angle += 90
        imageRotated = ImageComponent.getImageRotationFromRotationAngle(angle)
    } else {
        imageRotated = ImageComponent.getImageRotationFromRotationAngle(angle)
    }
}

/**
 * Copies the downloaded photo's width and height onto this photo. Nothing changes when either
 * photo is null.
 */
fun ImageComponent.updatePhotoDimensionsFromDownloadQueueItem(
    downloadQueueItem: DownloadQueueItem
) {
    photo?.apply {
        downloadQueueItem.photo?.let {
            height = it.height
            width = it.width
        }
    }
}

fun ImageComponent.updatePhotoPathFromDownloadQueueItemIfRequired(
    downloadQueueItem: DownloadQueueItem
) {
    // The new location is written to fileUriString and absolutePath unless the photo's
    // originalFileUriString already equals the destination. With no photo, the safe calls do
    // nothing.
    if (photo?.originalFileUriString != downloadQueueItem.destinationFileUriString) {
        photo?.fileUriString = downloadQueueItem.destinationFileUriString
        photo?.absolutePath = downloadQueueItem.destinationAbsolutePath
    }
}

/**
 * Resizes the component to the cropped image's proportions around its current center. The snapshot
 * has to exist first, because getScaledDimensionFromGivenWidthAndHeight reads the originalRect
 * sizes, which would otherwise count as 0. The result is converted back to slide fractions with no
 * spine.
 */
fun ImageComponent.updateWidthAndHeightByUCropIntent(
    uCropIntent: Intent,
    spine: Spine?,
    workspace: PrintboxWorkspace,
    editorType: EditorType
) {
    val croppedWidth = uCropIntent.getIntExtra("com.yalantis.ucrop.ImageWidth", 0)
    val croppedHeight = uCropIntent.getIntExtra("com.yalantis.ucrop.ImageHeight", 0)
    val slideDimensions = getSlideDimensions(editorType, workspace, spine)
    val slideWidth = slideDimensions.first
    val slideHeight = slideDimensions.second
    createOriginalRectIfRequired(this)
    val dimensions = getScaledDimensionFromGivenWidthAndHeight(
        this,
        croppedWidth.toFloat(),
        croppedHeight.toFloat(),
        slideWidth,
        slideHeight
    )
    val newRect = getNewRectFCalculationRelativeToComponent(
        this,
        slideWidth,
        slideHeight,
        dimensions.first,
        dimensions.second
    )
    reAssignComponentValueUsingComponentRect(
        this,
        newRect.toComponentRect(
            slideWidth,
            slideHeight,
            null
        )
    )
}
