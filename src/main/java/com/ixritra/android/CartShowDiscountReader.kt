/*
 * Builds one Discount2 from a response object; DiscountListReader calls it for each element of a
 * discount list.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object CartShowDiscountReader : (ResponseReader) -> GetCartQuery.Discount2 {
    override fun invoke(reader: ResponseReader): GetCartQuery.Discount2 {
        val fields = GetCartQuery.Discount2.FIELDS
        // Indexes follow the FIELDS order, and only a null typename throws.
        return GetCartQuery.Discount2(
            typename = reader.readString(fields[0])!!,
            id = reader.readInt(fields[1]),
            voucherCode = reader.readString(fields[2]),
            discountAmount = reader.readDouble(fields[3])
        )
    }
}
