/*
 * Extension functions that read and change a Photo in place. They classify it by subtype and
 * source, and save and restore an edit's original file URI and id through originalFileUriString
 * and originalPhotoId. They also reread width and height from absolutePath, and turn a photo into
 * an upload or download queue item. The size helpers work from width and height, so those should
 * be filled in before they are called.
 */
@file:JvmName("PhotoKt")

package com.ixritra.android.data.model

import android.net.Uri

import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.data.model.facebook.FacebookPhoto
import com.ixritra.android.data.model.googlephotos.GooglePhoto

import app.image.ImageDimensionReader

import logging.Logger

import kotlin.math.max
import kotlin.math.sqrt

fun Photo.isPrintBoxPhoto() = this is PrintBoxPhoto

fun Photo.isLandScape() = width > height

/**
 * The first matching branch wins. An explicit photoSource overrides the subtype, and a PhonePhoto
 * with a thumbnailUrl counts as unknown social media. Anything unmatched yields a single space.
 */
fun Photo.getPhotoSourceString() = when {
    photoSource != null -> photoSource!!.key
    this is PhonePhoto && thumbnailUrl != null -> PhotoSource.UNKNOWN_SOCIAL_MEDIA.key
    this is PhonePhoto -> PhotoSource.DEVICE.key
    this is InstagramPhoto -> PhotoSource.INSTAGRAM.key
    this is FacebookPhoto -> PhotoSource.FACEBOOK.key
    this is GooglePhoto -> PhotoSource.GOOGLE.key
    else -> " "
}

/**
 * Takes the text from the last slash onward and turns that slash into a dot, so "image/jpeg" gives
 * ".jpeg". A null mimeType throws.
 */
fun Photo.getSimplifiedImageExtension() =
        mimeType?.run { substring(lastIndexOf("/")).replace("/", ".") }!!

fun Photo.resetCrop() {
    photoCrop = null

    // restore edited photo back to original photo if exists
    originalFileUriString?.let {
        // Restores the saved file and id only when present, then clears them, so a second reset
        // leaves these fields alone.
        fileUriString = originalFileUriString
        originalFileUriString = null
    }

    // restore edited photo id back to original photo id if exists
    originalPhotoId?.let {
        id = originalPhotoId!!
        originalPhotoId = null
    }

    resetImageDimensions()
}

fun Photo.resetImageDimensions() {
    absolutePath?.run {
        val size = ImageDimensionReader.readDimensions(this)
        width = size.first.toDouble()
        height = size.second.toDouble()
    }
}

fun List<Photo>.resetCrop() {
    forEach { it.resetCrop() }
}

fun Photo.isUpscaled(): Boolean {
    return upscaleStatus == 3 ||
            upscaleStatus == 4
}

fun Photo.hasValidUpscaleFactor(): Boolean {
    return calculateUpscaleFactor() > 1
}

fun Photo.isMissingDimensions() = width == 0.0 || height == 0.0

/**
 * True when either dimension is zero or the stored values differ from the read pair (first is
 * width, second is height). For example, a stored 400x300 against (300, 400) needs an update.
 */
fun Photo.shouldUpdatePhotoDimensions(imageDimension: Pair<Int, Int>) =
        isMissingDimensions() ||
                width != imageDimension.first.toDouble() ||
                height != imageDimension.second.toDouble()

/**
 * Phone photos become uploads, and Instagram, Facebook and Google photos become downloads from
 * webUrl. Other subtypes give null. projectId is copied only when non-null.
 */
fun Photo.toQueueItem(projectId: String?): QueueItem? {
    return when {
        this is PhonePhoto -> UploadQueueItem().apply {
            itemId = this@toQueueItem.id
            status = QueueItem.STATUS_READY_FOR_QUEUE
            projectId?.let { this.projectId = it }
            photo = this@toQueueItem
        }
        this is InstagramPhoto || this is FacebookPhoto -> DownloadQueueItem().apply {
            downloadUrl = webUrl
            itemId = this@toQueueItem.id
            fileType = QueueItem.FILE_TYPE_IMAGE
            projectId?.let { this.projectId = it }
            photo = this@toQueueItem
        }
        this is GooglePhoto -> DownloadQueueItem().apply {
            downloadUrl = webUrl + "=w5000-h5000-d"
            itemId = this@toQueueItem.id
            fileType = QueueItem.FILE_TYPE_IMAGE
            projectId?.let { this.projectId = it }
            photo = this@toQueueItem
        }
        else -> null
    }
}

/**
 * Save current photo uri to original if not saved yet and update current uri
 */
fun Photo.updateEditedPhoto(): Photo {
    // Only the first call saves the original, so repeated edits keep the very first file URI.
    originalFileUriString = originalFileUriString ?: fileUriString
    fileUriString = originalFileUriString
    // If crop is null, initialize it with an empty crop
    if (photoCrop == null) photoCrop = PhotoCrop(null, null)
    return this
}

fun Photo.updatePhotoUri(uri: Uri) {
    fileUri = uri
    fileUriString = uri.toString()
    absolutePath = uri.path
    // Cleared before resetCrop so that resetCrop does not put the old original back over the new
    // fileUriString. resetCrop then clears the crop and rereads dimensions from the new path.
    originalFileUriString = null
    resetCrop()
}

fun Photo.convertToPhonePhoto(): PhonePhoto {
    // PhonePhoto will not lose properties
    if (this is PhonePhoto) return this

    return PhonePhoto(this.id, fileUriString = this.fileUriString, photoSource = photoSource).also {
        it.absolutePath = absolutePath
        it.originalPhotoId = originalPhotoId
        it.thumbnailUrl = thumbnailUrl
        it.checksum = checksum
        it.originalFileUriString = originalFileUriString
        it.photoCrop = photoCrop
        it.width = width
        it.height = height
        it.mimeType = mimeType
    }
}

fun Photo.updatePicsartMetaData(imageEditorPhoto: Photo) {
    // Keeps the first printboxPhotoUrl as the original, so later updates do not overwrite it.
    if (originalPrintboxPhotoUrl == null)
        originalPrintboxPhotoUrl = printboxPhotoUrl
    upscaleStatus = imageEditorPhoto.upscaleStatus
}

fun Photo.getScaledDimension(maxWidth: Double, maxHeight: Double,
                                                 unscaledWidth: Double, unscaledHeight: Double): Pair<Float, Float> {
    var m_width: Double = 0.0
    var m_height: Double = 0.0

    if (!this.isMissingDimensions()) {
        m_width = this.width
        m_height = this.height

        // scale factor for scaling the photo
        val factor = max(maxWidth * unscaledWidth, maxHeight * unscaledHeight)

        // size width and height based on image orientation.
        if (this.width > this.height) {
            // Example: a 400x200 photo with max 100x100 and unscaled 1x1 gives factor 100, so it
            // becomes 100x50 and the next check is skipped.
            m_width = factor
            m_height = (factor * this.height) / this.width
        }
        // Also reached by portrait or square photos that kept their raw size. With the same
        // inputs, 200x400 becomes height 100 and width 50.
        if (m_height > maxHeight) {
            m_height = factor
            m_width = (factor * this.width) / this.height
        }
    }

    return Pair(m_width.toFloat(), m_height.toFloat())
}

/**
 *  Upscale factors are even values between 2 and 8
 */
fun Photo.calculateUpscaleFactor() =
        // max upscaling is 8x in each direction, and the result stays within 4021248 pixels
        NumberHelpers.roundHalfUp(minOf(Photo.PICSART_UPSCALE_FACTOR_LIMIT.toDouble(),
                sqrt(
                        Photo.MAX_PICSART_UPSCALE_FILE_SIZE_THRESHOLD / (width * height)
                )), 0)!!.toDouble().let {
            // flooring this value to an even number, if not already
            if (it.toInt() % 2 == 0) it else it - 1
        }.toInt().coerceIn(Photo.PICSART_UPSCALE_FACTOR_MIN_LIMIT, Photo.PICSART_UPSCALE_FACTOR_LIMIT).apply {
            // Before this step, the square root of the threshold over width*height is capped at
            // PICSART_UPSCALE_FACTOR_LIMIT and passed to NumberHelpers.roundHalfUp with zero
            // places. It is then reduced by one when odd (5 becomes 4, 6 stays) and clamped
            // between the min and max limits. The chosen factor is logged with the photo.
            Logger.log("Upscaling at $this for ${this@calculateUpscaleFactor}")
        }
