/*
 * Builds a Discount from one element of a cart line's discounts list by reading Discount.FIELDS by
 * index; __typename must be present, or the !! throws.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ApplyVoucherMutation.Discount

internal object DiscountReader : (ResponseReader) -> Discount {
    override fun invoke(reader: ResponseReader): Discount {
        val fields: Array<ResponseField> = Discount.FIELDS
        val __typename: String = reader.readString(fields.get(0))!!
        val id: Int? = reader.readInt(fields.get(1))
        val voucher_code: String? = reader.readString(fields.get(2))
        val discount_amount: Double? = reader.readDouble(fields.get(3))
        return Discount(__typename, id, voucher_code, discount_amount)
    }
}
