package serialization

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import okio.ByteString

/** Builds the JSON body of a GraphQL request for an operation. */
object ApolloRequestSerializer {
    fun serialize(
        operation: Operation<*, *, *>,
        scalarTypeAdapters: ScalarTypeAdapters,
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean
    ): ByteString = OperationRequestBodyComposer.compose(operation, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
}
