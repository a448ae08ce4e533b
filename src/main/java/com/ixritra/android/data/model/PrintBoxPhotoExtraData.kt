/*
 * Parcelable pair of integer width and height.
 */
package com.ixritra.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class PrintBoxPhotoExtraData(
    var width: Int,
    var height: Int
) : Parcelable {
    /**
     * Reads width and then height, the same order writeToParcel writes them. Swapping either side
     * would transpose the dimensions.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintBoxPhotoExtraData> {
        override fun createFromParcel(parcel: Parcel): PrintBoxPhotoExtraData {
            return PrintBoxPhotoExtraData(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as the Parcelable creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<PrintBoxPhotoExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
