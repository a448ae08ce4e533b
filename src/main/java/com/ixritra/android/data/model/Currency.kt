/*
 * Holds a currency record read from JSON, where the "decimal_places" key maps to decimalPlaces. It
 * is also Parcelable, so it can pass between Android components: writeToParcel writes the five
 * fields and the Parcel constructor reads them back in the same order.
 */
package com.ixritra.android.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Currency(
    var id: Long? = null,
    var code: String? = null,
    var name: String? = null,
    var symbol: String? = null,
    @SerializedName("decimal_places") var decimalPlaces: Long? = null
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes. id and decimalPlaces go through readValue,
     * so a null written by writeValue comes back as null, not 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(symbol)
        parcel.writeValue(decimalPlaces)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild Currency objects and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Currency> {
        override fun createFromParcel(parcel: Parcel): Currency {
            return Currency(parcel)
        }

        override fun newArray(size: Int): Array<Currency?> {
            return arrayOfNulls(size)
        }
    }
}
