package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseWriter
import com.ixritra.android.GetApplicableDiscountsQuery.Applicable_discount
import marshalling.ApplicableDiscountMarshaller

object ApplicableDiscountListMarshaller : Function2<List<Applicable_discount?>?,
    ResponseWriter.ListItemWriter, Unit> {
  /**
   * A null list writes no entries at all, unlike a null entry inside it.
   */
  override fun invoke(item: List<Applicable_discount?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Null entries are written as null objects so the list keeps its positions.
    item?.forEach { listItemWriter.writeObject(it?.let { ApplicableDiscountMarshaller(it) }) }
  }
}
