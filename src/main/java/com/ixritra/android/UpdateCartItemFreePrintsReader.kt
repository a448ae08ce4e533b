package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateCartItemFreePrintsReader : Function1<ResponseReader,
    UpdateCartItemMutation.UpdateCartItemFreePrints> {
  override fun invoke(reader: ResponseReader):
      UpdateCartItemMutation.UpdateCartItemFreePrints {
    return reader.run {
      val fields = UpdateCartItemMutation.UpdateCartItemFreePrints.FIELDS
      // Same field layout as UpdateCartItemFreePrints2Reader; only index 0 is forced non-null, the rest
      // may be null.
      UpdateCartItemMutation.UpdateCartItemFreePrints(
          readString(fields[0])!!,
          readInt(fields[1]),
          readInt(fields[2]),
          readDouble(fields[3]),
          readInt(fields[4])
      )
    }
  }
}
