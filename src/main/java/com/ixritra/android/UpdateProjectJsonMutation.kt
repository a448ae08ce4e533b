/*
 * Describes one GraphQL mutation for the Apollo runtime. The constructor properties supply the
 * variables, and QUERY_DOCUMENT and operationId() identify the request. The nested Data,
 * UpdateProjectJsonResult and mapper turn the reply back into Kotlin objects. A client takes the
 * document, name and variables() from this object, builds the body through composeRequestBody,
 * then reads the reply with responseFieldMapper(). The mapper reads the FIELDS arrays by index, so
 * a field added to the query text must also be added there at the matching position and read in
 * the same order.
 */
package com.ixritra.android

import graphql.GraphQLOperation
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Operation
import graphql.BaseOperation
import app.base.CreateProjectMutation as UpdateProjectJsonVariables
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

/**
 * Sends a project's page count and three JSON values. token is the only variable declared without
 * ! in QUERY_DOCUMENT, and the only property typed Input.
 */
data class UpdateProjectJsonMutation(
    val token: Input<String>,
    val store: String,
    val projectUuid: String,
    val pageCount: Int,
    val attributeValues: com.google.gson.JsonElement,
    val params: com.google.gson.JsonElement,
    val simplifiedJson: com.google.gson.JsonElement
) : GraphQLOperation<UpdateProjectJsonMutation.Data, UpdateProjectJsonMutation.Data, Operation.Variables> {
    /**
     * Reply payload of updateProjectJson; both values are non-optional, as the false flag in each
     * forString entry records.
     */
    data class UpdateProjectJsonResult(
        val typename: String,
        val id: String
    ) {
        override fun toString(): String = "UpdateProjectJson(__typename=$typename, id=$id)"

        companion object {
            /**
             * Order matters, because the mapper reads index 0 as __typename and index 1 as id.
             */
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("id", "id", null, false, null)
            )
        }
    }

    data class Data(
        val updateProjectJson: UpdateProjectJsonResult?
    ) : BaseOperation.Data {
        override fun toString(): String = "Data(updateProjectJson=$updateProjectJson)"

        companion object {
            /**
             * Each key is the server-side argument name and variableName is the mutation variable
             * that fills it, so "page_count" takes pageCount and "simplified_json" takes
             * simplifiedJson; the true flag marks the object optional, which is why
             * updateProjectJson is nullable.
             */
            val FIELDS = arrayOf(
                ResponseField.forObject("updateProjectJson", "updateProjectJson",
                    mapOf("token" to mapOf("kind" to "Variable", "variableName" to "token"),
                        "store" to mapOf("kind" to "Variable", "variableName" to "store"),
                        "project_uuid" to mapOf("kind" to "Variable", "variableName" to "projectUuid"),
                        "page_count" to mapOf("kind" to "Variable", "variableName" to "pageCount"),
                        "attribute_values" to mapOf("kind" to "Variable", "variableName" to "attributeValues"),
                        "params" to mapOf("kind" to "Variable", "variableName" to "params"),
                        "simplified_json" to mapOf("kind" to "Variable", "variableName" to "simplifiedJson")),
                    true,
                    emptyList()
                )
            )
        }
    }

    class UpdateProjectJsonDataMapper : ResponseFieldMapper<Data> {
        override fun map(reader: ResponseReader): Data {
            // readObject hands a nested reader to the lambda for the object at Data.FIELDS[0];
            // when the server sends null for that object, updateProjectJson stays null.
            return Data(reader.readObject<UpdateProjectJsonResult>(Data.FIELDS[0]) { reader ->
                var __typename: String? = null
                var id: String? = null
                __typename = reader.readString(UpdateProjectJsonResult.FIELDS[0])
                id = reader.readString(UpdateProjectJsonResult.FIELDS[1])
                // Named arguments let the reads follow response order while the constructor keeps
                // its own; !! throws NullPointerException if either required value arrives null,
                // so no partial result is built.
                UpdateProjectJsonResult(id = id!!, typename = __typename!!)
            })
        }

    }

    // Variables sent with the mutation
    @Transient
    private val marshaller: Operation.Variables = UpdateProjectJsonVariables(this)

    // Builds the request body for this operation
    override fun composeRequestBody(
        autoPersist: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    /**
     * Data is already the type callers receive, so it passes through unchanged.
     */
    override fun wrapData(data: UpdateProjectJsonMutation.Data?): UpdateProjectJsonMutation.Data? = data

    /**
     * Fixed identifier for exactly this document, used when the request is auto-persisted; editing
     * QUERY_DOCUMENT without replacing it leaves the two out of step.
     */
    override fun operationId(): String = "89d24d4629a6c7569c8f1183045527a8c7427f6ff68fff1aa88d3d3664f114cb"

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = UpdateProjectJsonDataMapper()

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Returns the one instance created at construction from this operation, not a new one per
     * call.
     */
    override fun variables(): Operation.Variables = marshaller

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The marshaller field is a body property, so it appears neither here nor in equals, hashCode
     * or copy; copy builds a fresh one for the new object.
     */
    override fun toString(): String =
        "UpdateProjectJsonMutation(token=$token, store=$store, projectUuid=$projectUuid, pageCount=$pageCount, attributeValues=$attributeValues, params=$params, simplifiedJson=$simplifiedJson)"

    class UpdateProjectJsonOperation : OperationName {
        override fun name(): String = "UpdateProjectJson"
    }

    companion object {
        /**
         * In this raw string ${'$'} yields a literal dollar sign, since a bare $ would start a
         * Kotlin template; minify then collapses the layout whitespace before the text is sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """mutation UpdateProjectJson(${'$'}token: String, ${'$'}store: String!, ${'$'}projectUuid: String!, ${'$'}pageCount: Int!, ${'$'}attributeValues: JSON!, ${'$'}params: JSON!, ${'$'}simplifiedJson: JSON!) {
  updateProjectJson(token: ${'$'}token, store: ${'$'}store, project_uuid: ${'$'}projectUuid, page_count: ${'$'}pageCount, attribute_values: ${'$'}attributeValues, params: ${'$'}params, simplified_json: ${'$'}simplifiedJson) {
    __typename
    id
  }
}"""
        )

        /**
         * One shared instance, so name() allocates nothing per call.
         */
        val OPERATION_NAME: OperationName = UpdateProjectJsonOperation()
    }
}
