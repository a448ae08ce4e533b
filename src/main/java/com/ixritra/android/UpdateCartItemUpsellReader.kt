/*
 * Parses CartItemUpsell2, the object nested under Cart_item_upsell, from seven indexed fields of
 * which only the first is required.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateCartItemUpsellReader : Function1<ResponseReader,
    UpdateCartItemMutation.CartItemUpsell2> {
  override fun invoke(reader: ResponseReader):
      UpdateCartItemMutation.CartItemUpsell2 {
    return reader.run {
      val fields = UpdateCartItemMutation.CartItemUpsell2.FIELDS
      // Fields are read in order; the constructor takes the int after the second string.
      val firstValue = readString(fields[0])!!
      val intValue = readInt(fields[1])
      // The FIELDS indices 0, 2, 1, 3, 4, 5 and 6, in that order, become constructor arguments one
      // through seven, and every value except the first may be null.
      UpdateCartItemMutation.CartItemUpsell2(
          firstValue,
          readString(fields[2]),
          intValue,
          readString(fields[3]),
          readString(fields[4]),
          readString(fields[5]),
          readString(fields[6])
      )
    }
  }
}
