/*
 * Adapts CartItemReader to list elements, so cart_items can be read with readList, and reads each
 * element as an object.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ApplyVoucherMutation.CartItem2

internal object CartItemListItemReader : (ResponseReader.ListItemReader) -> CartItem2 {
    override fun invoke(listItemReader: ResponseReader.ListItemReader): CartItem2 {
        return listItemReader.readObject(CartItemReader)
    }
}
