/*
 * Wraps an Instagram media item as a Photo. The web and thumbnail urls are seeded from the item's
 * media urls, and the mime type, queue status and cache folder get fixed defaults. Instances cross
 * Android components as a Parcelable: writeToParcel writes the fields in a fixed order, and the
 * secondary constructor reads them back in that same order. Fields marked @Transient are skipped
 * by serializers that honor that modifier. Equality and hashing depend only on webUrl.
 */
package com.ixritra.android.data.model

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import com.dalnera.instagramapi.models.IGMedia
import java.util.UUID

data class InstagramPhoto(
        override var id: String = UUID.randomUUID().toString(),
        override var originalPhotoId: String? = null,
        var instagramMediaItem: IGMedia,
        override var isSelected: Boolean = false,
        override val photoSource: PhotoSource? = PhotoSource.INSTAGRAM,
        override var upscaleStatus: Int? = null) : Photo {

    override var width: Double = 0.0
    override var height: Double = 0.0
    override var detectedFaces: List<Rect>? = null
    @Transient
    override var isFaceDetecting: Boolean = false
    override var photoCrop: PhotoCrop? = null

    override var fileUriString: String? = null
    // Falls back to the uri parsed from fileUriString when none was set
    @Transient
    override var fileUri: Uri? = null
        get() = field ?: fileUriString?.toUri

    override var originalFileUriString: String? = null
    override var absolutePath: String? = null
    override var checksum: String? = null
    /**
     * Starts as the media item's media_url; the Parcel constructor then overwrites it with the
     * parceled value.
     */
    override var webUrl: String? = instagramMediaItem.media_url
    override var printboxPhotoUrl: String? = null
    override var originalPrintboxPhotoUrl: String? = null

    @Transient
    override var isSelectedLiveData: MutableLiveData<Boolean> = MutableLiveData(isSelected)
    /**
     * Uses thumburl, or media_url when thumburl is null.
     */
    override var thumbnailUrl: String? = instagramMediaItem.thumburl ?: instagramMediaItem.media_url

    override val cacheSubFolderName: String = "Instagram"

    override var isCorrupted: Boolean = false

    override var mimeType: String? = "image/jpeg"

    override var uploadingStatus = QueueItem.STATUS_READY_FOR_QUEUE

    /**
     * Must read in exactly the order writeToParcel writes. A field added at one position in one
     * method but not the other shifts every later value. A null id is turned into an empty string.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString(),
            source.readSerializable() as IGMedia, // readSerializable() is using reflection to deserialize - be careful of relying on this code path
            source.readByte().toInt() != 0) {
        webUrl = source.readString()
        fileUriString = source.readString()
        thumbnailUrl = source.readString()
        checksum = source.readString()
        originalFileUriString = source.readString()
        absolutePath = source.readString()
        mimeType = source.readString()
        width = source.readDouble()
        height = source.readDouble()
        printboxPhotoUrl = source.readString()
        // Pairs with writeValue so a null upscaleStatus comes back as null, and a stored 2 comes
        // back as 2.
        upscaleStatus = source.readValue(Int::class.java.classLoader) as? Int
        originalPrintboxPhotoUrl = source.readString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(this@InstagramPhoto.originalPhotoId)
        writeSerializable(instagramMediaItem)
        // Stored as one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        writeByte((if (isSelected) 1 else 0).toByte())
        writeString(webUrl)
        writeString(fileUriString)
        writeString(thumbnailUrl)
        writeString(checksum)
        writeString(originalFileUriString)
        writeString(absolutePath)
        writeString(mimeType)
        writeDouble(width)
        writeDouble(height)
        writeString(printboxPhotoUrl)
        writeValue(upscaleStatus)
        writeString(originalPrintboxPhotoUrl)
    }

    /**
     * Photos with the same webUrl are equal even when their ids differ, and two photos with a null
     * webUrl are equal too.
     */
    override fun equals(other: Any?): Boolean = other is InstagramPhoto && other.webUrl == this.webUrl

    /**
     * Matches equals: a null webUrl hashes to 0.
     */
    override fun hashCode(): Int = webUrl?.hashCode() ?: 0

    override fun toString(): String = "InstagramPhoto(id=$id, originalPhotoId=$originalPhotoId, instagramMediaItem=$instagramMediaItem, isSelected=$isSelected, photoSource=$photoSource, upscaleStatus=$upscaleStatus)"


    /**
     * Android looks up this CREATOR companion to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<InstagramPhoto> {
        const val ESTIMATED_DOWNLOAD_FILE_SIZE_IN_KB: Long = 500

        override fun createFromParcel(source: Parcel): InstagramPhoto = InstagramPhoto(source)

        override fun newArray(size: Int): Array<InstagramPhoto?> = arrayOfNulls(size)
    }
}
