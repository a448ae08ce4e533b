/*
 * Declares a suspending search call that takes a search type, an optional query and a cursor.
 */
package app.callback

interface SearchRepository {
    suspend fun execute(searchType: Int, query: String?, cursor: String?): Any
}
