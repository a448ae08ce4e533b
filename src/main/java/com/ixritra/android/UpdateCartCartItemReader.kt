/*
 * Parses one Cart_item, the element that UpdateCartItemListItemReader reads for each list entry.
 * It reads eleven fields by index and delegates to DiscountItemReader for each discount,
 * UpdateCartItemFreePrints2Reader and CartItemDetailsReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader

object UpdateCartCartItemReader : Function1<ResponseReader, UpdateCartItemMutation.Cart_item> {
  override fun invoke(reader: ResponseReader):
      UpdateCartItemMutation.Cart_item {
    return reader.run {
      val fields = UpdateCartItemMutation.Cart_item.FIELDS
      // Only index 0 is required; a discount list may be null, but a present list with a null
      // element throws in the map's !!.
      UpdateCartItemMutation.Cart_item(
          readString(fields[0])!!,
          readString(fields[1]),
          readInt(fields[2]),
          readDouble(fields[3]),
          readList(fields[4], DiscountItemReader)?.map { it!! },
          readObject(fields[5], UpdateCartItemFreePrints2Reader),
          readDouble(fields[6]),
          readDouble(fields[7]),
          readDouble(fields[8]),
          readObject(fields[9], CartItemDetailsReader),
          readCustomType<com.google.gson.JsonElement>(fields[10] as ResponseField.CustomTypeField)
      )
    }
  }
}
