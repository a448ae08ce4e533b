package app.graphql.marshal

/**
 * Builds a T from the reader and may return null.
 */
interface ResponseFieldMapper<T> {
  fun map(reader: l6.a_2): T?

  companion object {
    const val DEFAULT_MAPPER_ID = 0
  }
}
