/*
 * Models one image from the device's storage as a Photo that can be parceled and deep-copied. The
 * primary constructor holds the identity and file fields, and the body holds state filled in
 * later, such as size, URLs, crop and faces. writeToParcel and the Parcel constructor must list
 * the same fields in the same order. Any field they leave out, such as photoAlbum, isSelected,
 * photoCrop, detectedFaces or photoDateAdded, comes back at its default.
 */
package com.ixritra.android.data.model

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Only these constructor properties take part in the generated copy() and componentN() functions,
 * and the equals and hashCode below replace the generated ones.
 */
data class PhonePhoto(
        override var id: String = UUID.randomUUID().toString(),

        /**
         * ID of original photo
         */
        override var originalPhotoId: String? = null,
        override var fileUriString: String?,
        @Transient
        var photoAlbum: WeakReference<PhonePhotoAlbum>? = null,
        var originalAbsolutePath: String? = null, // initial path of the file
        override var mimeType: String? = null,
        override val photoSource: PhotoSource? = PhotoSource.DEVICE,
        override var upscaleStatus: Int? = null,

        /**
         * Raw photo date added in the file system
         */
        var photoDateAdded: Long = 0L,
) : Parcelable, Photo, DeepCopy<PhonePhoto> {

    override val cacheSubFolderName: String = "Phone"

    /**
     * Starts false, the default of isSelected, which is declared below.
     */
    @Transient
    override var isSelectedLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    override var width: Double = 0.0
    override var height: Double = 0.0
    override var isSelected: Boolean = false
    override var webUrl: String? = null
    override var thumbnailUrl: String? = null
    /**
     * This field is neither parceled nor set in deepCopy, so a restored or copied photo starts at
     * STATUS_READY_FOR_QUEUE.
     */
    override var uploadingStatus: Int = QueueItem.STATUS_READY_FOR_QUEUE

    override var checksum: String? = null
    override var originalFileUriString: String? = null

    override var photoCrop: PhotoCrop? = null

    // Saved detected faces coordinates, can be null
    override var detectedFaces: List<Rect>? = null

    // True while face detection runs. Not part of the parceled state.
    @Transient
    override var isFaceDetecting = false

    /**
     * Null means the photo has not been checked yet. checkForPhotoSupport sets it once, from
     * originalAbsolutePath or else absolutePath, and sets false when both are null.
     */
    var isImageSupported: Boolean? = null

    /**
     * This field is set only through fileUri and is never parceled, so a restored photo falls back
     * to parsing fileUriString.
     */
    @Transient
    private var cachedFileUri: Uri? = null

    override var absolutePath: String? = null
    override var originalPrintboxPhotoUrl: String? = null
    override var printboxPhotoUrl: String? = null

    override var fileUri: Uri?
        get() {
            // The getter parses fileUriString on every read until a Uri is set. Setting fileUri
            // leaves fileUriString, and so equality, unchanged, and setting null goes back to
            // parsing.
            return cachedFileUri ?: fileUriString?.toUri
        }
        set(value) {
            cachedFileUri = value
        }

    override var isCorrupted: Boolean = false

    /**
     * The constructor takes id, originalPhotoId, fileUriString, originalAbsolutePath and mimeType
     * in write order and passes null for photoAlbum, and a null id becomes an empty string.
     * photoSource is not read, so it keeps DEVICE.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString().orEmpty(),
            parcel.readString(),
            parcel.readString(),
            null,
            parcel.readString(),
            parcel.readString()
    ) {
        width = parcel.readDouble()
        height = parcel.readDouble()
        webUrl = parcel.readString()
        thumbnailUrl = parcel.readString()
        checksum = parcel.readString()
        originalFileUriString = parcel.readString()
        absolutePath = parcel.readString()

        // readValue restores the null of an unchecked photo, which a plain boolean read could not
        // do, and upscaleStatus is read back the same way.
        isImageSupported = (parcel.readValue(Boolean::class.java.classLoader) as? Boolean)
        printboxPhotoUrl = parcel.readString()
        upscaleStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        originalPrintboxPhotoUrl = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other is PhonePhoto) {
            // For example, photos with ids a and b that share one fileUriString are equal, and two
            // photos with null URIs are also equal, which matches a hashCode of 0.
            return other.fileUriString == fileUriString
        }
        return false
    }

    override fun hashCode(): Int {
        return fileUriString?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "PhonePhoto(id='$id', originalPhotoId=$originalPhotoId, fileUriString=$fileUriString, photoAlbum=${photoAlbum?.get()?.name}, originalAbsolutePath=$originalAbsolutePath, mimeType=$mimeType, width=$width, height=$height, isSelected=$isSelected, webUrl=$webUrl, thumbnailUrl=$thumbnailUrl, checksum=$checksum, cacheSubFolderName='$cacheSubFolderName', originalFileUriString=$originalFileUriString, photoCrop=$photoCrop, absolutePath=$absolutePath, isImageSupported=$isImageSupported)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(originalPhotoId)
        parcel.writeString(fileUriString)
        parcel.writeString(originalAbsolutePath)
        parcel.writeString(mimeType)
        parcel.writeDouble(width)
        parcel.writeDouble(height)
        parcel.writeString(webUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(checksum)
        parcel.writeString(originalFileUriString)
        parcel.writeString(absolutePath)
        parcel.writeValue(isImageSupported)
        parcel.writeString(printboxPhotoUrl)
        parcel.writeValue(upscaleStatus)
        parcel.writeString(originalPrintboxPhotoUrl)
    }

    /**
     * copy() resets body properties to their defaults, so each one is reassigned here, and the
     * copy keeps the same id. photoCrop and the face Rects become new objects, while photoAlbum
     * shares the same WeakReference.
     */
    override fun deepCopy(): PhonePhoto = copy(photoAlbum = photoAlbum).also {
        it.photoAlbum = photoAlbum
        it.isSelected = isSelected
        it.thumbnailUrl = thumbnailUrl
        it.webUrl = webUrl
        it.checksum = checksum
        it.originalFileUriString = originalFileUriString
        it.absolutePath = absolutePath
        it.photoCrop = photoCrop?.deepCopy()
        it.detectedFaces = detectedFaces?.map {
            Rect(it)
        }?.toList()
        it.width = width
        it.height = height
        it.printboxPhotoUrl = printboxPhotoUrl
        it.upscaleStatus = upscaleStatus
        it.originalPrintboxPhotoUrl = originalPrintboxPhotoUrl
    }

    /**
     * Parcelable needs a static CREATOR field, and naming the companion CREATOR supplies it.
     */
    companion object CREATOR : Parcelable.Creator<PhonePhoto> {
        override fun createFromParcel(parcel: Parcel): PhonePhoto {
            return PhonePhoto(parcel)
        }

        override fun newArray(size: Int): Array<PhonePhoto?> {
            return arrayOfNulls(size)
        }
    }
}
