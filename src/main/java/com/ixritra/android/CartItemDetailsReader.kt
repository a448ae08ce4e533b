/*
 * Parses a Cart_item_upsell by reading four fields by index and handing the nested object at index
 * 2 to UpdateCartItemUpsellReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object CartItemDetailsReader : Function1<ResponseReader,
    UpdateCartItemMutation.Cart_item_upsell> {
  override fun invoke(reader: ResponseReader):
      UpdateCartItemMutation.Cart_item_upsell {
    return reader.run {
      val fields = UpdateCartItemMutation.Cart_item_upsell.FIELDS
      // A null string or nested object throws NullPointerException, while the int and double may
      // stay null.
      UpdateCartItemMutation.Cart_item_upsell(
          readString(fields[0])!!,
          readInt(fields[1]),
          readObject(fields[2], UpdateCartItemUpsellReader)!!,
          readDouble(fields[3])
      )
    }
  }
}
