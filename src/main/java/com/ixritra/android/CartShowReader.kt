/*
 * Builds a CartShow from the cart response object, reading scalars by index and handing the nested
 * freePrints object and the cartItems list to their own readers.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object CartShowReader : (ResponseReader) -> GetCartQuery.CartShow {
    override fun invoke(reader: ResponseReader): GetCartQuery.CartShow {
        val fields = GetCartQuery.CartShow.FIELDS
        // A null cartItems list stays null through ?.map, but a null element inside it makes it!!
        // throw.
        return GetCartQuery.CartShow(
            typename = reader.readString(fields[0])!!,
            currencyCode = reader.readString(fields[1]),
            subtotalWithDiscount = reader.readDouble(fields[2]),
            freeShippingTierThreshold = reader.readDouble(fields[3]),
            freeShippingTierInfoUrl = reader.readString(fields[4]),
            freePrints = reader.readObject<GetCartQuery.CartShowFreePrints>(fields[5]) {
                CartShowFreePrintsReader(it)
            },
            cartItems = reader.readList<GetCartQuery.CartItem2>(fields[6]) { CartItemListReader(it) }?.map { it!! }
        )
    }
}
