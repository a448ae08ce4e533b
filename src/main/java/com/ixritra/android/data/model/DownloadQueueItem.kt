/*
 * A queue entry for a file to download. It adds a source URL and a local destination to the
 * QueueItem fields, and it is Parcelable so it can pass between Android components. The Parcel
 * constructor reads back the nine values in exactly the order writeToParcel writes them, so any
 * change to one must be made in the other.
 */
package com.ixritra.android.data.model

import android.os.Parcel
import android.os.Parcelable

class DownloadQueueItem(
    var downloadUrl: String? = null,
    var destinationAbsolutePath: String? = null,
    var destinationFileUriString: String? = null,
    itemId: String? = null,
    fileType: Int = 0,
    status: Int = 0,
    progress: Double = 0.0,
    projectId: String = "",
    photo: Photo? = null
) : QueueItem(itemId, fileType, status, progress, projectId, photo) {

    /**
     * When projectId reads back as null, it becomes an empty string, which matches the non-null
     * default.
     */
    constructor(parcel: Parcel) : this(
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

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(downloadUrl)
        parcel.writeString(destinationAbsolutePath)
        parcel.writeString(destinationFileUriString)
        parcel.writeString(itemId)
        parcel.writeInt(fileType)
        parcel.writeInt(status)
        parcel.writeDouble(progress)
        parcel.writeString(projectId)
        // photo is written as a nested Parcelable, and the constructor reads it back with Photo's
        // class loader.
        parcel.writeParcelable(photo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the three download fields are listed; the inherited queue state is left out.
     */
    override fun toString(): String {
        return "DownloadQueueItem(downloadUrl=$downloadUrl, destinationAbsolutePath=$destinationAbsolutePath, destinationFileUriString=$destinationFileUriString)"
    }

    companion object CREATOR : Parcelable.Creator<DownloadQueueItem> {
        override fun createFromParcel(parcel: Parcel): DownloadQueueItem {
            return DownloadQueueItem(parcel)
        }

        override fun newArray(size: Int): Array<DownloadQueueItem?> {
            return arrayOfNulls(size)
        }
    }
}
