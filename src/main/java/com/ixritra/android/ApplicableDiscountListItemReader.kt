/*
 * Reads one element of a response list as an object and hands that object's fields to
 * ApplicableDiscountReader to build an Applicable_discount.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.GetApplicableDiscountsQuery.Applicable_discount

object ApplicableDiscountListItemReader : Function1<ResponseReader.ListItemReader,
    Applicable_discount> {
  override fun invoke(reader: ResponseReader.ListItemReader): Applicable_discount = reader.readObject<Applicable_discount> { reader ->
    ApplicableDiscountReader(reader)
  }
}
