package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseWriter
import com.ixritra.android.GetApplicableDiscountsQuery.Discount
import marshalling.DiscountMarshaller

object DiscountListMarshaller : Function2<List<Discount?>?, ResponseWriter.ListItemWriter, Unit> {
  /**
   * When the whole list is null, nothing is written, unlike a null entry.
   */
  override fun invoke(item: List<Discount?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Null entries are written as null objects so the list keeps its positions.
    item?.forEach { listItemWriter.writeObject(it?.let { DiscountMarshaller(it) }) }
  }
}
