/*
 * Describes a GraphQL mutation that renames a project identified by token, store and UUID. Unlike
 * the other operations here, it carries its own variable writers. A private InputFieldMarshaller
 * writes the four strings into the request body, and valueMap returns the same four pairs as a
 * map. Both read the constructor properties when called and use the $-names from QUERY_DOCUMENT.
 * Renaming a variable therefore means editing QUERY_DOCUMENT, the marshaller, valueMap and the
 * argument map in UpdateProjectNameData.FIELDS together.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.InputFieldWriter

import graphql.GraphQLOperation
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Operation
import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

/**
 * All four variables are declared String! in QUERY_DOCUMENT, so none is wrapped in Input and every
 * one is always written.
 */
data class UpdateProjectNameMutation(
    val token: String,
    val store: String,
    val projectUuid: String,
    val projectName: String
) : GraphQLOperation<UpdateProjectNameMutation.UpdateProjectNameData, UpdateProjectNameMutation.UpdateProjectNameData, Operation.Variables> {
    data class UpdateProjectNameResult(
        val typename: String,
        val id: String
    ) {
        override fun toString(): String = "UpdateProjectName(__typename=$typename, id=$id)"

        companion object {
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("id", "id", null, false, null)
            )
        }
    }

    data class UpdateProjectNameData(
        val updateProjectName: UpdateProjectNameResult?
    ) : BaseOperation.Data {
        override fun toString(): String = "Data(updateProjectName=$updateProjectName)"

        companion object {
            /**
             * Argument keys use the server's snake_case names and variableName the camelCase
             * variables, so "project_name" takes projectName; the true flag lets updateProjectName
             * be null.
             */
            val FIELDS = arrayOf(
                ResponseField.forObject("updateProjectName", "updateProjectName", mapOf(
                        "token" to mapOf("kind" to "Variable", "variableName" to "token"),
                        "store" to mapOf("kind" to "Variable", "variableName" to "store"),
                        "project_uuid" to mapOf("kind" to "Variable", "variableName" to "projectUuid"),
                        "project_name" to mapOf("kind" to "Variable", "variableName" to "projectName")
                    ), true, emptyList()
                )
            )
        }
    }

    class UpdateProjectNameDataMapper : ResponseFieldMapper<UpdateProjectNameData> {
        override fun map(reader: ResponseReader): UpdateProjectNameData {
            // The nested reader reads __typename and then id, following the index order of
            // UpdateProjectNameResult.FIELDS.
            return UpdateProjectNameData(reader.readObject<UpdateProjectNameResult>(UpdateProjectNameData.FIELDS[0]) { reader ->
                var __typename: String? = null
                var id: String? = null
                __typename = reader.readString(UpdateProjectNameResult.FIELDS[0])
                id = reader.readString(UpdateProjectNameResult.FIELDS[1])
                // !! throws NullPointerException if either value arrives null, so a reply lacking
                // them fails here instead of yielding a partial result.
                UpdateProjectNameResult(id = id!!, typename = __typename!!)
            })
        }

    }

    /**
     * Keys written here are the variable names from QUERY_DOCUMENT, not the snake_case field
     * arguments; a key spelled differently would not line up with the declared $-variable.
     */
    private class UpdateProjectNameVariablesMarshaller(val mutation: UpdateProjectNameMutation) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            writer.writeString("token", mutation.token)

            writer.writeString("store", mutation.store)

            writer.writeString("projectUuid", mutation.projectUuid)

            writer.writeString("projectName", mutation.projectName)

        }
    }

    // Variables sent with the mutation
    @Transient
    private val marshaller = object : Operation.Variables() {

        // A new marshaller is built on each call around the outer mutation; because its properties
        // are val, every call writes the same values.
        override fun marshaller(): InputFieldMarshaller = UpdateProjectNameVariablesMarshaller(this@UpdateProjectNameMutation)

        // Builds a fresh map on each call with the same four keys as the marshaller; for example,
        // UpdateProjectNameMutation("t", "s", "u", "n") yields {token=t, store=s, projectUuid=u,
        // projectName=n}.
        override fun valueMap(): Map<String, Any> {
            val result: kotlin.collections.MutableMap<kotlin.String, kotlin.Any> = mutableMapOf<String, Any>()

            result.put("token", token)

            result.put("store", store)

            result.put("projectUuid", projectUuid)

            result.put("projectName", projectName)

            return result
        }
    }

    // Builds the request body for this operation
    override fun composeRequestBody(
        autoPersist: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    /**
     * Returned unchanged, since callers receive the data type itself.
     */
    override fun wrapData(data: UpdateProjectNameMutation.UpdateProjectNameData?): UpdateProjectNameMutation.UpdateProjectNameData? = data

    /**
     * Identifies exactly this QUERY_DOCUMENT text and must be replaced whenever that text changes.
     */
    override fun operationId(): String = "fd9934b706234dd9e1f3970f16efb3e328a0aea2f926b66ab942345b1577f9bc"

    override fun responseFieldMapper(): ResponseFieldMapper<UpdateProjectNameData> = UpdateProjectNameDataMapper()

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Returns the instance created at construction; as a body property it is not part of equals,
     * hashCode or copy.
     */
    override fun variables(): Operation.Variables = marshaller

    override fun name(): OperationName = OPERATION_NAME

    override fun toString(): String =
        "UpdateProjectNameMutation(token=$token, store=$store, projectUuid=$projectUuid, projectName=$projectName)"

    class UpdateProjectNameOperation : OperationName {
        override fun name(): String = "UpdateProjectName"
    }

    companion object {
        /**
         * ${'$'} gives a literal dollar sign in the raw string, and minify drops the layout
         * whitespace before sending.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """mutation UpdateProjectName(${'$'}token: String!, ${'$'}store: String!, ${'$'}projectUuid: String!, ${'$'}projectName: String!) {
  updateProjectName(token: ${'$'}token, store: ${'$'}store, project_uuid: ${'$'}projectUuid, project_name: ${'$'}projectName) {
    __typename
    id
  }
}"""
        )

        /**
         * Shared instance, so name() returns the same object every time.
         */
        val OPERATION_NAME: OperationName = UpdateProjectNameOperation()
    }
}
