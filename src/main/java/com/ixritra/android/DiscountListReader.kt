package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads one discount list element as an object through CartShowDiscountReader.
 */
internal object DiscountListReader : (ResponseReader.ListItemReader) -> GetCartQuery.Discount2 {
    override fun invoke(reader: ResponseReader.ListItemReader): GetCartQuery.Discount2 {
        return reader.readObject(CartShowDiscountReader)
    }
}
