/*
 * Parses one Discount from four indexed fields; DiscountItemReader calls it for each element of a
 * cart item's discount list.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateCartDiscountReader : Function1<ResponseReader, UpdateCartItemMutation.Discount> {
  override fun invoke(reader: ResponseReader):
      UpdateCartItemMutation.Discount {
    return reader.run {
      val fields = UpdateCartItemMutation.Discount.FIELDS
      // Only the string at index 0 is required; the int, second string and double may be null.
      UpdateCartItemMutation.Discount(
          readString(fields[0])!!,
          readInt(fields[1]),
          readString(fields[2]),
          readDouble(fields[3])
      )
    }
  }
}
