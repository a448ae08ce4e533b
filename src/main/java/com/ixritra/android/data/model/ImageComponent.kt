package com.ixritra.android.data.model

import app.ui2.GsonExcluded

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

    @Transient
    var isPhotoStretched: Boolean = false
    @Transient
    var isUploadFail: Boolean = false
    private var bleedData: BleedData.ComponentBleedData? = null
    var isHighResolution: Boolean = true

    var isPhotoVirtuallyRotated: Boolean = false

    fun getLoggingString(): String {
        return "ImageComponent:{id: $id, photoId $photoId, x: $x, y: $y, width: $width, heigh: $height, rotation: $rotation, personalizeId: $personalizeId, imageRect: {x: ${imageRect.x}, y: ${imageRect.y}, width: ${imageRect.width}, height: ${imageRect.height}}, aspectRatio: {width: ${aspectRatio?.first}, height: ${aspectRatio?.second}}, imageRotated: ${imageRotated}, photo: $photo, }"
    }

    fun isEmptyFileData(): Boolean {
        // True only when a photo is attached but fileData has no id. Without a photo this is
        // always false.
        return photo != null && this.fileData?.id == null
    }

    override fun deepCopy(): ImageComponent {
        val copy = getParentDeepCopy(ImageComponent())
        copy.photoId = photoId
        copy.backgroundLegacyRendering = backgroundLegacyRendering
        copy.imageFlippedHorizontally = imageFlippedHorizontally
        // Builds a fresh ImageRect so that editing the copy's crop never moves the original's.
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
        // Only a PhonePhoto is deep-copied. Any other photo is shared by reference between
        // original and copy.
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
        // The runtime frame asset data is shared with the copy, not duplicated.
        copy.frameAssetData = this.frameAssetData

        copy.maskId = this.maskId
        copy.maskUrl = this.maskUrl
        // When the source has no face crop, the copy keeps its null default. Otherwise it gets its
        // own rect.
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
            // Integer division truncates toward zero and rem keeps the dividend's sign, so results
            // fall in -3..3 and negatives are shifted up by 4. For example, -90 gives -1, which
            // becomes 3; -270 gives -3, which becomes 1; 450 gives 5, which becomes 1; 45 gives 0.
            when {
                it <= -1 -> it + 4
                else -> it
            }
        }
    }
}
