package com.ixritra.android

import mapping.FieldReader

/**
 * Reads each cart item in the list as an object through CartItemReader.
 */
internal object CartItemListReader : (FieldReader.ListItemReader) -> GetCartQuery.CartItem2 {
    override fun invoke(reader: FieldReader.ListItemReader): GetCartQuery.CartItem2 {
        return reader.readObject(CartItemReader)
    }
}
