/*
 * Wraps a Facebook media item as a Photo so it can be selected, cached and uploaded like photos
 * from other sources. The web URL, width and height come from the media's first image at
 * construction, and the other properties start at fixed defaults. Instances cross Android
 * components through Parcel, so writeToParcel and the Parcel constructor must keep the same field
 * order. Properties not written there, such as photoCrop and detectedFaces, come back at their
 * defaults. Equality and hashing depend on the web URL alone.
 */
package com.ixritra.android.data.model.facebook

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

data class FacebookPhoto(
    override var id: String = UUID.randomUUID().toString(),
    override var originalPhotoId: String? = null,
    var facebookMedia: FacebookMedia,
    override var isSelected: Boolean = false,
    override val photoSource: PhotoSource? = PhotoSource.FACEBOOK,
    override var upscaleStatus: Int? = null,
) : Photo {

    /**
     * This is null when the media has no images.
     */
    override var webUrl: String? = facebookMedia.images.firstOrNull()?.source

    override val cacheSubFolderName = "Facebook"

    override var photoCrop: PhotoCrop? = null

    /**
     * Seeded once from isSelected, and nothing in this class updates it when isSelected changes.
     * It is transient, so Java serialization and Gson's default settings leave it out, and it is
     * not parcelled.
     */
    @Transient
    override var isSelectedLiveData: MutableLiveData<Boolean> = MutableLiveData(isSelected)

    override var thumbnailUrl: String? = null

    override var mimeType: String? = "image/jpeg"

    /**
     * Indexes the images list directly, so an empty list makes construction throw.
     */
    override var width: Double = facebookMedia.images[0].width

    override var height: Double = facebookMedia.images[0].height

    override var uploadingStatus: Int = QueueItem.STATUS_READY_FOR_QUEUE

    override var printboxPhotoUrl: String? = null

    override var fileUriString: String? = null

    override var originalFileUriString: String? = null

    override var absolutePath: String? = null

    override var checksum: String? = null

    override var isCorrupted: Boolean = false

    override var detectedFaces: List<Rect>? = null

    /**
     * Falls back to converting fileUriString when no Uri was set, so only the string has to
     * survive parcelling.
     */
    @Transient
    override var fileUri: Uri? = null
        get() = field ?: fileUriString?.toUri

    @Transient
    override var isFaceDetecting: Boolean = false

    override var originalPrintboxPhotoUrl: String? = null

    /**
     * Reads values in exactly the order writeToParcel writes them. A null id becomes an empty
     * string, and photoSource is never read, so it stays FACEBOOK.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readString() ?: "",
        originalPhotoId = parcel.readString(),
        facebookMedia = parcel.readSerializable() as FacebookMedia,
        isSelected = parcel.readByte() != 0.toByte(),
    ) {
        // The property initializers have already run from facebookMedia, and these assignments
        // replace those values with the parcelled ones.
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
        // Pairs with writeValue, which can record null, so a missing upscale status comes back as
        // null.
        upscaleStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        originalPrintboxPhotoUrl = parcel.readString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(originalPhotoId)
        parcel.writeSerializable(facebookMedia)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(webUrl)
        parcel.writeString(fileUriString)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(checksum)
        parcel.writeString(originalFileUriString)
        parcel.writeString(absolutePath)
        parcel.writeString(mimeType)
        parcel.writeDouble(width)
        parcel.writeDouble(height)
        parcel.writeString(printboxPhotoUrl)
        parcel.writeValue(upscaleStatus)
        parcel.writeString(originalPrintboxPhotoUrl)
    }

    /**
     * Two photos with the same webUrl are equal even when their ids differ, and two photos with a
     * null webUrl also count as equal. hashCode uses the same field so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is FacebookPhoto) other.webUrl == this.webUrl
        else false
    }

    override fun hashCode(): Int = webUrl?.hashCode() ?: 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android uses to
     * rebuild it from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FacebookPhoto> {

        const val ESTIMATED_DOWNLOAD_FILE_SIZE_IN_KB = 10 * 1024L

        override fun createFromParcel(parcel: Parcel): FacebookPhoto = FacebookPhoto(parcel)

        override fun newArray(size: Int): Array<FacebookPhoto?> = arrayOfNulls(size)
    }
}
