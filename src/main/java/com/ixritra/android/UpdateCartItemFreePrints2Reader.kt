/*
 * Parses the CartItemFreePrints2 object nested in each Cart_item from five indexed fields, the
 * same layout UpdateCartItemFreePrintsReader uses.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateCartItemFreePrints2Reader : Function1<ResponseReader,
    UpdateCartItemMutation.CartItemFreePrints2> {
  override fun invoke(reader: ResponseReader):
      UpdateCartItemMutation.CartItemFreePrints2 {
    return reader.run {
      val fields = UpdateCartItemMutation.CartItemFreePrints2.FIELDS
      // Only index 0 must be non-null; the three ints and the double may be null.
      UpdateCartItemMutation.CartItemFreePrints2(
          readString(fields[0])!!,
          readInt(fields[1]),
          readInt(fields[2]),
          readDouble(fields[3]),
          readInt(fields[4])
      )
    }
  }
}
