/*
 * Builds a CartItemFreePrints2 from one response object, reading values at fixed indexes that must
 * match the order of its FIELDS.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object CartItemFreePrintsReader : (ResponseReader) -> GetCartQuery.CartItemFreePrints2 {
    override fun invoke(reader: ResponseReader): GetCartQuery.CartItemFreePrints2 {
        val fields = GetCartQuery.CartItemFreePrints2.FIELDS
        // Only typename is forced non-null; the counts and the amount pass nulls through.
        return GetCartQuery.CartItemFreePrints2(
            typename = reader.readString(fields[0])!!,
            usage = reader.readInt(fields[1]),
            balanceAfter = reader.readInt(fields[2]),
            discountAmount = reader.readDouble(fields[3]),
            productFamilyId = reader.readInt(fields[4])
        )
    }
}
