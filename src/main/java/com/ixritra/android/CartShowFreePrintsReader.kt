/*
 * Builds the CartShowFreePrints that CartShowReader reads for a cart's freePrints field, taking
 * values from fixed indexes of its FIELDS array.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object CartShowFreePrintsReader : (ResponseReader) -> GetCartQuery.CartShowFreePrints {
    override fun invoke(reader: ResponseReader): GetCartQuery.CartShowFreePrints {
        val fields = GetCartQuery.CartShowFreePrints.FIELDS
        // Same index layout as CartItemFreePrintsReader; only typename is forced non-null.
        return GetCartQuery.CartShowFreePrints(
            typename = reader.readString(fields[0])!!,
            usage = reader.readInt(fields[1]),
            balanceAfter = reader.readInt(fields[2]),
            discountAmount = reader.readDouble(fields[3]),
            productFamilyId = reader.readInt(fields[4])
        )
    }
}
