/*
 * Holds a hash key and project title, filled from JSON by Gson, and parcels them as two strings
 * that may be null. The strings are read back in the order writeToParcel writes them.
 */
package com.ixritra.android.data.model.qualifier

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class QualifierItem(
    @SerializedName("hash_key")
    val hashKey: String?,
    @SerializedName("project_title")
    val projectTitle: String?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<QualifierItem> {
            override fun createFromParcel(parcel: Parcel): QualifierItem {
                return QualifierItem(
                    hashKey = parcel.readString(),
                    projectTitle = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<QualifierItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * PromotionQualifier writes these items back to back, so a change to what is written here
     * shifts every read that follows in its parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hashKey)
        dest.writeString(projectTitle)
    }
}
