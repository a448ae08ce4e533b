/*
 * Describes one photo file for Gson to send as JSON, with four fields renamed in the output. The
 * class is also Parcelable, so it can move between Android components. The parcel constructor must
 * read the seven fields in the same order that writeToParcel writes them.
 */
package com.ixritra.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class CreatePrintBoxPhotoMetaData(@SerializedName("name")
                                  var fileName: String?,
                                  var checksum: String?,
                                  @SerializedName("size")
                                  var fileSize: Long?,
                                  @SerializedName("mimetype")
                                  var mimeType: String?,
                                  @SerializedName("overwrite")
                                  var shouldOverwrite: Boolean = false,
                                  var extraData: PrintBoxPhotoExtraData,
                                  var projectId: String?) : Parcelable {

    /**
     * Reads the fields in writeToParcel's order. fileSize comes back through readValue, so a null
     * size stays null. A zero byte means false. A missing extraData falls back to
     * PrintBoxPhotoExtraData(0, 0).
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readParcelable(PrintBoxPhotoExtraData::class.java.classLoader) ?: PrintBoxPhotoExtraData(0, 0),
            parcel.readString()) {
    }

    /**
     * Builds a new Gson on each call and serializes every field under its SerializedName key. For
     * example, fileName is written as "name" and fileSize as "size".
     */
    fun jsonString(): String = Gson().toJson(this)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(checksum)
        // writeValue is used instead of writeLong so that a null size can still be told apart when
        // read.
        parcel.writeValue(fileSize)
        parcel.writeString(mimeType)
        // The boolean is stored as one byte, 1 or 0, which matches the readByte check in the
        // constructor.
        parcel.writeByte(if (shouldOverwrite) 1 else 0)
        parcel.writeParcelable(extraData, flags)
        parcel.writeString(projectId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The string includes every field except shouldOverwrite.
     */
    override fun toString(): String {
        return "CreatePrintBoxPhotoMetaData(fileName=$fileName, checksum=$checksum, fileSize=$fileSize, mimeType=$mimeType, extraData=$extraData, projectId=$projectId)"
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CreatePrintBoxPhotoMetaData> {
        override fun createFromParcel(parcel: Parcel): CreatePrintBoxPhotoMetaData {
            return CreatePrintBoxPhotoMetaData(parcel)
        }

        override fun newArray(size: Int): Array<CreatePrintBoxPhotoMetaData?> {
            return arrayOfNulls(size)
        }
    }


}
