/*
 * Declares the sink that input values are written into, field by field, where each call may throw
 * IOException. Lists go through a ListWriter, whose writeItems receives a ListItemWriter that
 * writes each item in turn. writeNested instead hands a ListItemWriter straight to a lambda.
 */
package app.graphql.marshal

import com.ixritra.android.type.CustomType
import java.io.IOException

interface InputFieldWriter {
  interface ListItemWriter {
    @Throws(IOException::class)
    fun writeString(value: String?)
    @Throws(IOException::class)
    fun writeInt(value: Int?)
    @Throws(IOException::class)
    fun writeObject(type: CustomType?, obj: com.google.gson.JsonElement?)
  }

  interface ListWriter {
    @Throws(IOException::class)
    fun writeItems(listItemWriter: ListItemWriter)
  }

  @Throws(IOException::class)
  fun writeString(field: String?, value: String?)
  /**
   * Takes the value before the field name, unlike every other writer here.
   */
  @Throws(IOException::class)
  fun writeInt(value: Int?, field: String?)
  @Throws(IOException::class)
  fun writeBoolean(field: String?, value: Boolean?)
  @Throws(IOException::class)
  fun writeObject(field: String?, type: CustomType?, obj: com.google.gson.JsonElement?)
  @Throws(IOException::class)
  fun writeList(field: String?, list: ListWriter?)
  @Throws(IOException::class)
  fun writeNested(field: String?, nested: (ListItemWriter) -> Unit)
}
