/*
 * Declares one write step that pushes input fields into an InputFieldWriter.
 */
package app.graphql.marshal

import java.io.IOException

interface InputFieldMarshaller {
  @Throws(IOException::class)
  fun write(writer: InputFieldWriter)

  companion object {
    const val DEFAULT_FLAGS = 0
  }
}
