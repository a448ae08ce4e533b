package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object DiscountItemReader : Function1<ResponseReader.ListItemReader,
    UpdateCartItemMutation.Discount> {
  override fun invoke(reader: ResponseReader.ListItemReader): UpdateCartItemMutation.Discount {
    // Each list element is parsed as a nested object by UpdateCartDiscountReader.
    return reader.readObject(UpdateCartDiscountReader)
  }
}
