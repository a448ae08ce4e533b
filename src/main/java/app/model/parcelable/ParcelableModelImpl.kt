/*
 * A concrete parcelable model whose CREATOR rebuilds an instance by passing the parcel straight to
 * the superclass constructor.
 */
package app.model.parcelable

import android.os.Parcel
import android.os.Parcelable

class ParcelableModelImpl(parcel: Parcel) : ParcelableBaseModel<ParcelableModelImpl, Any>(parcel) {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableModelImpl> {
            override fun createFromParcel(parcel: Parcel) = ParcelableModelImpl(parcel)

            override fun newArray(size: Int): Array<ParcelableModelImpl?> = arrayOfNulls(size)
        }
    }
}
