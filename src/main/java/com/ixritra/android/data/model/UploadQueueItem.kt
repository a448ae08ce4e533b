/*
 * Holds one queued photo upload. It adds the photo metadata, remote file id and URL, and local
 * path to the QueueItem fields. It can be written to an Android Parcel and rebuilt from one. The
 * retry counters are @Transient and writeToParcel never writes them, so an item rebuilt from a
 * Parcel starts with zero retries.
 */
package com.ixritra.android.data.model

import android.os.Parcel
import android.os.Parcelable
import app.ui2.RetryPolicy

class UploadQueueItem(
    var photoMetaData: CreatePrintBoxPhotoMetaData? = null,
    var printboxFileId: String? = null,
    var printboxPhotoUrl: String? = null,
    var pathToUpload: String? = null,
    itemId: String? = null,
    fileType: Int = 0,
    status: Int = 0,
    progress: Double = 0.0,
    projectId: String = "",
    photo: Photo? = null
) : QueueItem(itemId, fileType, status, progress, projectId, photo), RetryPolicy {

    @Transient
    override var retryCount: Int = 0

    @Transient
    override var retryDelayInMillis: Long = 0

    /**
     * The limit is three retries: once retryCount reaches 3 this is true, and it stays true until
     * resetRetryCount sets the count back to 0.
     */
    override val hasReachedMaximumRetries: Boolean
        get() = retryCount >= 3

    override fun resetRetryCount() {
        retryCount = 0
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any field added must go in
     * the same position in both. A null projectId falls back to an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CreatePrintBoxPhotoMetaData::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString() ?: "",
        parcel.readParcelable(Photo::class.java.classLoader)
    )

    /**
     * Status, progress, fileType, projectId and photo are left out of this text.
     */
    override fun toString(): String {
        return "UploadQueueItem(itemId=$itemId, photoMetaData=$photoMetaData, printboxFileId=$printboxFileId, printboxPhotoUrl=$printboxPhotoUrl, pathToUpload=$pathToUpload)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(photoMetaData, flags)
        parcel.writeString(printboxFileId)
        parcel.writeString(printboxPhotoUrl)
        parcel.writeString(pathToUpload)
        parcel.writeString(itemId)
        parcel.writeInt(fileType)
        parcel.writeInt(status)
        parcel.writeDouble(progress)
        parcel.writeString(projectId)
        parcel.writeParcelable(photo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadQueueItem> {
        override fun createFromParcel(parcel: Parcel): UploadQueueItem {
            return UploadQueueItem(parcel)
        }

        override fun newArray(size: Int): Array<UploadQueueItem?> {
            return arrayOfNulls(size)
        }
    }
}
