/*
 * Builds a GraphQL mutation that sends one token and reads back a session record. The
 * constructor's ixritraToken feeds the variables object, which both marshals it for the request
 * and exposes it as a map. composeRequestBody hands the whole operation to Apollo's body composer,
 * which reads the operation name, QUERY_DOCUMENT, operationId and those variables. On the way
 * back, DataMapper reads the reply by position, using Data.FIELDS and Session.FIELDS. The field
 * indices it reads must stay in the same order as those arrays and as the selection set in
 * QUERY_DOCUMENT.
 */
package com.ixritra.android

import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import graphql.GraphQLOperation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.QueryDocumentMinifier

/**
 * ixritraToken is the only constructor property, so equals, hashCode and copy depend on it alone;
 * the body property variables takes no part in them.
 */
data class RefreshPrintboxSessionMutation(
    val ixritraToken: String
) : GraphQLOperation<RefreshPrintboxSessionMutation.Data, RefreshPrintboxSessionMutation.Data, Operation.Variables> {
    /**
     * Fixed identifier returned for every instance, whatever the token; the composer reads it when
     * building a request body.
     */
    override fun operationId(): String = "a583db03d930327e2591253ab39adce6ce140c5ac2ef1f8141a8faac64b7b002"

    override fun queryDocument(): String = RefreshPrintboxSessionMutation.QUERY_DOCUMENT

    /**
     * Kept out of the serialized form; its values come only from ixritraToken.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    // This key must match the $ixritraToken variable declared in QUERY_DOCUMENT.
                    writer.writeString("ixritraToken", ixritraToken)
                }
            }
        }

        // Holds the same single key and value that marshal writes, so the two views of the
        // variables agree; a key added to one must be added to the other.
        override fun valueMap(): Map<String, Any> {
            return mutableMapOf<String, Any>().apply {
                put("ixritraToken", ixritraToken)
            }
        }
    }

    /**
     * Each call makes a new DataMapper; the mapper keeps no state between calls.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<RefreshPrintboxSessionMutation.Data> = RefreshPrintboxSessionMutation.DataMapper()

    /**
     * Data is already the wrapped type, so the parsed value is passed through unchanged, including
     * null.
     */
    override fun wrapData(data: RefreshPrintboxSessionMutation.Data?): RefreshPrintboxSessionMutation.Data? = data

    override fun variables(): Operation.Variables = variables

    /**
     * Passes this operation to the composer. The two flags decide whether the persisted-query data
     * and the document text go into the body.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )

    class DataMapper : ResponseFieldMapper<RefreshPrintboxSessionMutation.Data> {
        // Reads the one object field at Data.FIELDS[0], then builds a Session from indices 0 to 2.
        // The !! on __typename and session_id throws if either is null, matching optional = false.
        // expiry_time may be null. let runs without a null check, so a null object gives
        // Data(null), which the nullable property allows.
        override fun map(responseReader: ResponseReader): RefreshPrintboxSessionMutation.Data =
            responseReader.readObject<RefreshPrintboxSessionMutation.Session>(RefreshPrintboxSessionMutation.Data.FIELDS[0]) { reader ->
                RefreshPrintboxSessionMutation.Session(
                    reader.readString(RefreshPrintboxSessionMutation.Session.FIELDS[0])!!,
                    reader.readString(RefreshPrintboxSessionMutation.Session.FIELDS[1])!!,
                    reader.readString(RefreshPrintboxSessionMutation.Session.FIELDS[2])
                )
            }.let { RefreshPrintboxSessionMutation.Data(it) }
    }

    override fun name(): com.apollographql.apollo.api.OperationName {
        return OperationName
    }

    /**
     * Singleton whose name matches the mutation name written in QUERY_DOCUMENT.
     */
    object OperationName : com.apollographql.apollo.api.OperationName {
        override fun name(): String {
            return "RefreshPrintboxSession"
        }
    }

    data class Data(
        val refreshPrintboxSession: RefreshPrintboxSessionMutation.Session?
    ) : BaseOperation.Data {
        companion object {
            /**
             * The "token" argument is bound to the variable "ixritraToken", which must match the
             * key written by marshal and valueMap and the name declared in QUERY_DOCUMENT.
             */
            val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject(
                    responseName = "refreshPrintboxSession",
                    fieldName = "refreshPrintboxSession",
                    arguments = mapOf<String, Any>(
                        "token" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "ixritraToken"
                        )
                    ),
                    conditions = listOf<com.apollographql.apollo.api.ResponseField.Condition>(),
                    optional = true
                )
            )
        }
    }

    /**
     * Nullability follows the FIELDS flags: only expiryTime is optional.
     */
    data class Session(
        val typename: String,
        val sessionId: String,
        val expiryTime: String?
    ) {
        // Reports the GraphQL type and field names rather than the Kotlin ones.
        override fun toString(): String =
            "RefreshPrintboxSession(__typename=$typename, session_id=$sessionId, expiry_time=$expiryTime)"

        companion object {
            /**
             * DataMapper reads these entries by index, so their order decides which value lands in
             * which property. For example, swapping entries 0 and 1 would put the session_id value
             * into typename.
             */
            val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "session_id",
                    fieldName = "session_id",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "expiry_time",
                    fieldName = "expiry_time",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )
        }
    }

    /**
     * Minified once when the class loads and shared by every instance; queryDocument returns this
     * same string.
     */
    companion object {
        /**
         * ${'$'} puts a literal $ into the raw string, so the server receives $ixritraToken.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            mutation RefreshPrintboxSession(${'$'}ixritraToken: String!) {
              refreshPrintboxSession(token: ${'$'}ixritraToken) {
                __typename
                session_id
                expiry_time
              }
            }
            """.trimIndent()
        )
    }
}
