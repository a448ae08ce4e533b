package minifier

import com.apollographql.apollo.api.internal.QueryDocumentMinifier

/** Strips the formatting whitespace from a GraphQL document. */
object QueryMinifier {
    fun minify(queryDocument: String): String = QueryDocumentMinifier.minify(queryDocument)
}
