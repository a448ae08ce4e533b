/*
 * Reads a cart item's upsell offer for GetCartQuery by position in CartItemUpsell2.FIELDS and
 * passes the nested upsell to CartShowUpsellReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object CartShowItemUpsellReader : (ResponseReader) -> GetCartQuery.CartItemUpsell2 {
    override fun invoke(reader: ResponseReader): GetCartQuery.CartItemUpsell2 {
        val fields = GetCartQuery.CartItemUpsell2.FIELDS
        return GetCartQuery.CartItemUpsell2(
            typename = reader.readString(fields[0])!!,
            id = reader.readInt(fields[1]),
            upsell = reader.readObject<GetCartQuery.Upsell2>(fields[2]) {
                // The !! makes a missing upsell throw NullPointerException.
                CartShowUpsellReader(it)
            }!!,
            upsellPrice = reader.readDouble(fields[3])
        )
    }
}
