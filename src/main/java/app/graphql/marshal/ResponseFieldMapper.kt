/*
 * Declares a mapping from a ResponseReader to a nullable typed result.
 */
package app.graphql.marshal

interface ResponseFieldMapper<T> {
  fun map(reader: ResponseReader): T?

  companion object {
    const val DEFAULT_MAPPER_ID = 0
  }
}
