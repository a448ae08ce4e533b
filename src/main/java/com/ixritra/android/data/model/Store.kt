/*
 * A store with code, name, URL and currency that can travel in a Parcel or be Java-serialized.
 */
package com.ixritra.android.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Store(
    var code: String? = null,
    var name: String? = null,
    var url: String? = null,
    var currency: Currency? = null
) : Parcelable, Serializable {
    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other shifts every value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Currency::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeParcelable(currency, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as CREATOR so Android can rebuild Store instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Store> {
        override fun createFromParcel(parcel: Parcel): Store {
            return Store(parcel)
        }

        override fun newArray(size: Int): Array<Store?> {
            return arrayOfNulls(size)
        }
    }
}
