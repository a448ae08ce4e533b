/*
 * Wraps a function that builds a value from a ResponseReader.
 */
package app.graphql.marshal

class ObjectMapper(val mapper: (ResponseReader) -> Any?) {
  fun read(responseReader: ResponseReader) = mapper(responseReader)
}
