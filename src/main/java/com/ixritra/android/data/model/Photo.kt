/*
 * Defines the shared contract for a photo model: identity, file location, size, selection state
 * mirrored in LiveData, upload and upscale status, crop, detected faces and remote URLs. It
 * extends Parcelable, so every implementation must write and restore its own state. PhonePhoto
 * implements it for files on the device.
 */
package com.ixritra.android.data.model

import android.graphics.Rect
import android.net.Uri
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData

interface Photo : Parcelable {
    var id: String
    var originalPhotoId: String?
    var fileUriString: String?
    var fileUri: Uri?
    var mimeType: String?
    var isCorrupted: Boolean

    val photoSource: PhotoSource?
    var upscaleStatus: Int?

    var isSelected: Boolean
    var thumbnailUrl: String?
    var height: Double
    var width: Double
    var uploadingStatus: Int

    var checksum: String?

    var originalFileUriString: String?
    var photoCrop: PhotoCrop?
    var detectedFaces: List<@JvmSuppressWildcards Rect>?
    var isFaceDetecting: Boolean

    var webUrl: String?
    val cacheSubFolderName: String?

    var absolutePath: String?

    var isSelectedLiveData: MutableLiveData<Boolean>

    var originalPrintboxPhotoUrl: String?
    var printboxPhotoUrl: String?


    companion object {
        // These are upscale limits shared by all Photo types. The factor bounds are
        // PICSART_UPSCALE_FACTOR_MIN_LIMIT (2) and PICSART_UPSCALE_FACTOR_LIMIT (8).
        const val MAX_PICSART_UPSCALE_FILE_SIZE_THRESHOLD = 4021248
        const val PICSART_UPSCALE_FACTOR_LIMIT = 8
        const val PICSART_UPSCALE_FACTOR_MIN_LIMIT = 2
    }

}
