package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateCartItemListItemReader : Function1<ResponseReader.ListItemReader,
    UpdateCartItemMutation.Cart_item> {
  override fun invoke(reader: ResponseReader.ListItemReader): UpdateCartItemMutation.Cart_item {
    // Each list element is a nested object parsed by UpdateCartCartItemReader.
    return reader.readObject(UpdateCartCartItemReader)
  }
}
