/*
 * Holds a promotion's data, filled from JSON by Gson through the SerializedName keys, and lets it
 * pass between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order and CREATOR.createFromParcel reads them back in that same order. Each list is written as
 * its size followed by each item's own writeToParcel, so the two methods here and in the item
 * classes must be changed together.
 */
package com.ixritra.android.data.model.qualifier

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PromotionQualifier(

    @SerializedName("icon")
    val iconUrl: String,
    @SerializedName("qualified_items")
    val qualifiedItems: List<QualifiedItem>,
    @SerializedName("qualifier_items")
    val qualifierItems: List<QualifierItem>,
    @SerializedName("show_banner")
    val showBanner: Boolean,
    @SerializedName("voucher_code")
    val voucherCode: String,
    @SerializedName("discount_rate")
    val discountRate: Double = 0.0
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<PromotionQualifier> {
            override fun createFromParcel(parcel: Parcel): PromotionQualifier {
                // The !! on readString throws a NullPointerException if the parcel holds a null
                // string at that spot.
                return PromotionQualifier(
                    iconUrl = parcel.readString()!!,
                    qualifiedItems = arrayListOf<QualifiedItem>().apply {
                        // The size written by writeToParcel tells repeat how many items to read; a
                        // size of 2 reads two QualifiedItems back to back before the
                        // qualifierItems size.
                        repeat(parcel.readInt()) {
                            add(QualifiedItem.CREATOR.createFromParcel(parcel))
                        }
                    },
                    qualifierItems = arrayListOf<QualifierItem>().apply {
                        repeat(parcel.readInt()) {
                            add(QualifierItem.CREATOR.createFromParcel(parcel))
                        }
                    },
                    showBanner = parcel.readInt() != 0,
                    voucherCode = parcel.readString()!!,
                    discountRate = parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<PromotionQualifier?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iconUrl)
        dest.writeInt(qualifiedItems.size)
        qualifiedItems.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(qualifierItems.size)
        qualifierItems.forEach { it.writeToParcel(dest, flags) }
        // The Boolean goes as 1 or 0 because it is read back with readInt() != 0.
        dest.writeInt(if (showBanner) 1 else 0)
        dest.writeString(voucherCode)
        dest.writeDouble(discountRate)
    }
}
