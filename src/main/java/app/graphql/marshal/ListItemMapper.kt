package app.graphql.marshal

/**
 * Wraps a list-item lambda. map returns whatever the lambda returns, unchanged.
 */
class ListItemMapper(val mapper: (ResponseReader.ListItemReader) -> Any?) {
  fun map(listItemReader: l6.a_2.a_3) = mapper(listItemReader)
}
