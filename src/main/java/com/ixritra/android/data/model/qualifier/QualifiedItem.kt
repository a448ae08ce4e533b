/*
 * Holds one item a promotion applies to, filled from JSON by Gson and carried between components
 * as a Parcelable. A parcel holds no field names, so writeToParcel and CREATOR.createFromParcel
 * must use the same field order. PromotionQualifier reads and writes its list of these items in
 * sequence.
 */
package com.ixritra.android.data.model.qualifier

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * isSelected has no @SerializedName name, unlike the other fields. It is still written to the parcel, so a
 * change to it survives a round trip.
 */
data class QualifiedItem(
    @SerializedName("hash_key")
    val hashKey: String?,
    @SerializedName("is_applied")
    val isApplied: Boolean = false,
    @SerializedName("product_name")
    val productName: String?,
    @SerializedName("project_title")
    val projectTitle: String?,
    @SerializedName("project_thumbnail")
    val thumbnailUrl: String?,
    var isSelected: Boolean = false
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<QualifiedItem> {
            // The strings are read without !! because each may be null. The two Booleans come back
            // from ints, with any non-zero value read as true.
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
     * A field added here must go in the same position in createFromParcel. Otherwise every later
     * read is shifted, including the items that follow in the parent's list.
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
