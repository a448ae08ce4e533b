/*
 * A named country with a code and an optional store, shown as a picker item. The parcel
 * constructor and writeToParcel must read and write the fields in the same order, and CREATOR uses
 * the parcel constructor to rebuild instances.
 */
package com.ixritra.android.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Country(
        override val name: String,
        val code: String,
        var store: Store? = null) : PickerItem, Parcelable, Serializable {
    /**
     * Reads name, code and then store, which is the order writeToParcel writes them. A null string
     * becomes "" so the non-null properties stay valid.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable(Store::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(code)
        // The store is written last and may be null. The reading constructor expects it in this
        // position.
        parcel.writeParcelable(store, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to recreate Country objects and arrays from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
