package com.ixritra.android.data.model.qualifier

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName as c_2

/**
 * isSelected has no c_2 name, unlike the other fields. It is still written to the parcel, so a
 * change to it survives a round trip.
 */
data class QualifiedItem(
    @c_2("hash_key")
    val hashKey: String?,
    @c_2("is_applied")
    val isApplied: Boolean = false,
    @c_2("product_name")
    val productName: String?,
    @c_2("project_title")
    val projectTitle: String?,
    @c_2("project_thumbnail")
    val thumbnailUrl: String?,
    var isSelected: Boolean = false
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<QualifiedItem> {
            override fun createFromParcel(parcel: Parcel): QualifiedItem {
                return QualifiedItem(
                    hashKey = parcel.readString(),
                    isApplied = parcel.readInt() != 0,
                    productName = parcel.readString(),
                    projectTitle = parcel.readString(),
                    thumbnailUrl = parcel.readString(),
                    isSelected = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<QualifiedItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Keep this order in step with createFromParcel. The nullable strings round-trip as null, and
     * booleans are written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hashKey)
        dest.writeInt(if(isApplied) 1 else 0)
        dest.writeString(productName)
        dest.writeString(projectTitle)
        dest.writeString(thumbnailUrl)
        dest.writeInt(if(isSelected) 1 else 0)
    }
}
