/*
 * Adapts DiscountReader to list elements, so CartItemReader can read the discounts list with
 * readList.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ApplyVoucherMutation.Discount

internal object DiscountListItemReader : (ResponseReader.ListItemReader) -> Discount {
    override fun invoke(listItemReader: ResponseReader.ListItemReader): Discount {
        return listItemReader.readObject(DiscountReader)
    }
}
