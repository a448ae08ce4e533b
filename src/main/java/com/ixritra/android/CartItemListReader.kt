package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads each cart item in the list as an object through CartShowItemReader.
 */
internal object CartItemListReader : (ResponseReader.ListItemReader) -> GetCartQuery.CartItem2 {
    override fun invoke(reader: ResponseReader.ListItemReader): GetCartQuery.CartItem2 {
        return reader.readObject(CartShowItemReader)
    }
}
