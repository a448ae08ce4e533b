/*
 * Wraps a function that turns one list item reader into a value.
 */
package app.graphql.marshal

class ListItemMapper(val mapper: (ResponseReader.ListItemReader) -> Any?) {
  fun map(listItemReader: ResponseReader.ListItemReader) = mapper(listItemReader)
}
