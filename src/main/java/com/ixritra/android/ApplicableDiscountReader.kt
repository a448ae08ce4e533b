/*
 * Builds one Applicable_discount from a response by reading its fields at their indexes in
 * RESPONSE_FIELDS; the nested cart item is parsed by CartItemReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.GetApplicableDiscountsQuery.Applicable_discount
import com.ixritra.android.GetApplicableDiscountsQuery.Applicable_discount.Companion.RESPONSE_FIELDS
import com.ixritra.android.GetApplicableDiscountsQuery.Cart_item

object ApplicableDiscountReader : Function1<ResponseReader, Applicable_discount> {
  override fun invoke(reader: ResponseReader): Applicable_discount {
    // The id is required, so a null value here makes the !! throw a NullPointerException.
    val id = reader.readString(RESPONSE_FIELDS[0])!!
    val estimated_discount = reader.readDouble(RESPONSE_FIELDS[1])
    val cart_item = reader.readObject<Cart_item>(RESPONSE_FIELDS[2], CartItemReader)
    return Applicable_discount(id, estimated_discount, cart_item)
  }
}
