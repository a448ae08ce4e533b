/*
 * A Photo whose source defaults to PRINTBOX, able to be written to and rebuilt from an Android
 * Parcel. The Parcel constructor reads values in exactly the order writeToParcel writes them, so
 * the two must change together. Only some fields travel through the parcel. detectedFaces,
 * photoCrop, the printbox URLs, uploadingStatus, isCorrupted and the face-detection flag are not
 * written, so a rebuilt copy has them at their defaults.
 */
package com.ixritra.android.data.model

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData

class PrintBoxPhoto(
    override var id: String,
    override var fileUriString: String? = null,
    override val photoSource: PhotoSource = PhotoSource.PRINTBOX,
    override var upscaleStatus: Int? = null
) : Photo {

    override var fileUri: Uri? = null
    override var width: Double = 0.0
    override var height: Double = 0.0
    override var originalPhotoId: String? = null
    override var originalFileUriString: String? = null
    override var webUrl: String? = null
    override var thumbnailUrl: String? = null
    override var printboxPhotoUrl: String? = null
    override var originalPrintboxPhotoUrl: String? = null
    override var isSelected: Boolean = false
    override var mimeType: String? = null
    override var checksum: String? = null

    @Transient
    override var isFaceDetecting: Boolean = false // This field doesn't need to be serialized
    override var detectedFaces: List<Rect>? = null
    override var photoCrop: PhotoCrop? = null

    override var absolutePath: String? = null
    override var uploadingStatus: Int = QueueItem.STATUS_READY_FOR_QUEUE

    @Transient
    override var isSelectedLiveData = MutableLiveData(isSelected)
    override var isCorrupted: Boolean = false
    override val cacheSubFolderName: String = ""

    /** A theme's photo at [aspectUrl] (its thumbnail), as the calendar editors name it. */
    constructor(id: String, aspectUrl: String?) : this(id, fileUriString = aspectUrl)

    /**
     * Rebuilds a photo written by writeToParcel. id and fileUriString go through the primary
     * constructor, and the body reads the remaining values in the same order they were written.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readString() ?: "",
        fileUriString = parcel.readString()
    ) {
        width = parcel.readDouble()
        height = parcel.readDouble()
        originalPhotoId = parcel.readString()
        originalFileUriString = parcel.readString()
        fileUri = parcel.readParcelable(Uri::class.java.classLoader)
        webUrl = parcel.readString()
        thumbnailUrl = parcel.readString()
        // The flag travels as one byte: 1 is written for true and 0 for false, and any nonzero
        // byte reads back as true.
        isSelected = parcel.readByte() != 0.toByte()
        absolutePath = parcel.readString()
        mimeType = parcel.readString()
        checksum = parcel.readString()
        // writeValue records the value's type along with it, so a null upscaleStatus survives the
        // round trip. The as? cast turns anything that is not an Int into null.
        upscaleStatus = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The write order here is the read order in the Parcel constructor. Inserting or moving a
     * field on only one side would shift every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fileUriString)
        parcel.writeDouble(width)
        parcel.writeDouble(height)
        parcel.writeString(originalPhotoId)
        parcel.writeString(originalFileUriString)
        parcel.writeParcelable(fileUri, flags)
        parcel.writeString(webUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(absolutePath)
        parcel.writeString(mimeType)
        parcel.writeString(checksum)
        parcel.writeValue(upscaleStatus)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintBoxPhoto> {
        const val printboxThemePhotoUrlSuffix = "_thumb_300x300"

        override fun createFromParcel(parcel: Parcel): PrintBoxPhoto {
            return PrintBoxPhoto(parcel)
        }

        override fun newArray(size: Int): Array<PrintBoxPhoto?> {
            return arrayOfNulls(size)
        }
    }
}
