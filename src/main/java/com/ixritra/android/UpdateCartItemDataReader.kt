/*
 * Parses the UpdateCartItem result, sending its free-prints object to
 * UpdateCartItemFreePrintsReader and each cart item to UpdateCartItemListItemReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateCartItemDataReader : Function1<ResponseReader,
    UpdateCartItemMutation.UpdateCartItem> {
  override fun invoke(reader: ResponseReader):
      UpdateCartItemMutation.UpdateCartItem {
    return reader.run {
      val fields = UpdateCartItemMutation.UpdateCartItem.FIELDS
      // A null cart-item list stays null, but a null element inside a present list throws
      // NullPointerException.
      UpdateCartItemMutation.UpdateCartItem(
          readString(fields[0])!!,
          readString(fields[1]),
          readDouble(fields[2]),
          readObject(fields[3], UpdateCartItemFreePrintsReader),
          readList(fields[4], UpdateCartItemListItemReader)?.map { it!! }
      )
    }
  }
}
