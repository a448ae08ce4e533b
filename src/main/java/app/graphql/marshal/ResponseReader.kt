/*
 * Declares how a response is read field by field, keyed by Apollo ResponseField descriptors.
 * Nested objects and list items get their own reader, which is passed into a caller lambda, so
 * parsing recurses through these callbacks.
 */
package app.graphql.marshal

import com.apollographql.apollo.api.ResponseField

interface ResponseReader {
  interface ListItemReader {
    fun <T> readItem(reader: (ResponseReader) -> T?): T?
    fun readString(): String?
  }

  fun readString(field: ResponseField): String?
  fun readInt(field: ResponseField): Int?
  fun readBoolean(field: ResponseField): Boolean?
  fun <T> readNested(field: ResponseField, reader: (ResponseReader) -> T?): T?
  fun readDouble(double: ResponseField): Double?
  fun <T> readList(field: ResponseField, listItemReader: (ListItemReader) -> T?): List<T?>
  fun <T> readObject(field: ResponseField, objectReader: (ResponseReader) -> T?): T?
  fun <T> readCondition(field: ResponseField.Condition): T
}
