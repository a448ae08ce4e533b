/*
 * Wraps a Google Photos media item as an app Photo that can cross Android parcels. Construction
 * copies the item's base URL, MIME type and size into Photo fields and derives a thumbnail URL;
 * file paths, checksum, crop and upload state are set later. Equality and hashing use only webUrl.
 */
package com.ixritra.android.data.model.googlephotos

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.lifecycle.MutableLiveData

import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PhotoCrop
import com.ixritra.android.data.model.PhotoSource
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.toUri

import java.util.UUID

data class GooglePhoto(
    override var id: String = UUID.randomUUID().toString(),

    override var originalPhotoId: String? = null,
    var googleMedia: GoogleMediaItem,
    override var isSelected: Boolean = false,
    override val photoSource: PhotoSource? = PhotoSource.GOOGLE,
    override var upscaleStatus: Int? = null,
) : Photo, Parcelable {
    /**
     * Named CREATOR so the Android Parcelable framework finds it; createFromParcel defers to the
     * Parcel constructor below.
     */
    companion object CREATOR : Parcelable.Creator<GooglePhoto> {

        const val THUMBNAIL_URL_PARAMS = "=w256-h256"

        const val DOWNLOAD_URL_PARAMS = "=w5000-h5000-d"

        const val ESTIMATED_DOWNLOAD_FILE_SIZE_IN_KB = 10 * 1024L

        override fun createFromParcel(parcel: Parcel) = GooglePhoto(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GooglePhoto>(size)
    }

    /**
     * webUrl, thumbnailUrl, mimeType, width and height start from googleMedia but are plain vars,
     * and the Parcel constructor overwrites them with the written values.
     */
    override var webUrl: String? = googleMedia.baseUrl

    /**
     * Not written to the parcel; a restored photo gets fresh LiveData holding the restored
     * isSelected value.
     */
    @Transient
    override var isSelectedLiveData = MutableLiveData(isSelected)

    override var thumbnailUrl: String? = googleMedia.baseUrl + THUMBNAIL_URL_PARAMS

    override var checksum: String? = null

    override var fileUriString: String? = null

    @Transient
    override var isFaceDetecting: Boolean = false

    override val cacheSubFolderName: String = "GooglePhotos"

    override var originalFileUriString: String? = null

    override var absolutePath: String? = null
    override var isCorrupted: Boolean = false
    override var mimeType: String? = googleMedia.mimeType

    /**
     * Returns the stored Uri when set, otherwise converts fileUriString with toUri on each read,
     * so only fileUriString needs to be parceled.
     */
    @Transient
    override var fileUri: Uri? = null
        get() = field ?: fileUriString?.toUri

    override var width: Double = googleMedia.mediaMetadata?.width ?: 0.0
    override var height: Double = googleMedia.mediaMetadata?.height ?: 0.0
    override var detectedFaces: List<Rect>? = null
    override var printboxPhotoUrl: String? = null
    override var uploadingStatus: Int = QueueItem.STATUS_READY_FOR_QUEUE
    override var photoCrop: PhotoCrop? = null
    override var originalPrintboxPhotoUrl: String? = null

    /**
     * Photos with the same webUrl are equal whatever their id or selection, and two null webUrls
     * count as equal; hashCode agrees by hashing webUrl, or 0 for null.
     */
    override fun equals(other: Any?): Boolean {
        if (other is GooglePhoto) {
            return other.webUrl == webUrl
        }
        return false
    }

    override fun hashCode(): Int {
        return webUrl?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the reads in the Parcel constructor exactly; detectedFaces,
     * uploadingStatus, photoCrop, isCorrupted, isFaceDetecting and photoSource are not written and
     * come back as defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeString(id)
            it.writeString(originalPhotoId)
            it.writeSerializable(googleMedia)
            it.writeByte(if (isSelected) 1.toByte() else 0.toByte())
            it.writeString(webUrl)
            it.writeString(fileUriString)
            it.writeString(thumbnailUrl)
            it.writeString(checksum)
            it.writeString(originalFileUriString)
            it.writeString(absolutePath)
            it.writeString(mimeType)
            it.writeDouble(width)
            it.writeDouble(height)
            it.writeString(printboxPhotoUrl)
            // writeValue lets a null upscaleStatus round-trip; it is read back with readValue and
            // a safe cast to Int.
            it.writeValue(upscaleStatus)
            it.writeString(originalPrintboxPhotoUrl)
        }
    }

    /**
     * A null id in the parcel becomes an empty string, not a new UUID.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readString().orEmpty(),
        originalPhotoId = parcel.readString(),
        googleMedia = parcel.readSerializable() as GoogleMediaItem,
        isSelected = parcel.readByte() != 0.toByte(),
    ) {
        webUrl = parcel.readString()
        fileUriString = parcel.readString()
        thumbnailUrl = parcel.readString()
        checksum = parcel.readString()
        originalFileUriString = parcel.readString()
        absolutePath = parcel.readString()
        mimeType = parcel.readString()
        width = parcel.readDouble()
        height = parcel.readDouble()
        printboxPhotoUrl = parcel.readString()
        upscaleStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        originalPrintboxPhotoUrl = parcel.readString()
    }
}
