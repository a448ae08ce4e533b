/*
 * Builds the ApplicableDiscounts result from a response by reading each field at its index in
 * RESPONSE_FIELDS. A missing type stays null instead of becoming UNKNOWN__. The
 * applicable_discounts list is parsed entry by entry through ApplicableDiscountListItemReader,
 * which hands each object to ApplicableDiscountReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.GetApplicableDiscountsQuery.ApplicableDiscounts
import com.ixritra.android.GetApplicableDiscountsQuery.ApplicableDiscounts.Companion.RESPONSE_FIELDS
import com.ixritra.android.GetApplicableDiscountsQuery.Applicable_discount
import com.ixritra.android.type.DiscountsType

object ApplicableDiscountsReader : Function1<ResponseReader, ApplicableDiscounts> {
  override fun invoke(reader: ResponseReader): ApplicableDiscounts {
    // The id is required, so !! throws if the response holds null for it.
    val id = reader.readString(RESPONSE_FIELDS[0])!!
    val name = reader.readString(RESPONSE_FIELDS[1])
    val subtitle = reader.readString(RESPONSE_FIELDS[2])
    // Raw values without a matching enum constant map to UNKNOWN__.
    val type = reader.readString(RESPONSE_FIELDS[3])?.let { rawValue ->
      DiscountsType.values().firstOrNull { it.rawValue == rawValue } ?: DiscountsType.UNKNOWN__
    }
    val applicable_discounts = reader.readList<Applicable_discount>(RESPONSE_FIELDS[4], ApplicableDiscountListItemReader)
    return ApplicableDiscounts(id, name, subtitle, type, applicable_discounts)
  }
}
