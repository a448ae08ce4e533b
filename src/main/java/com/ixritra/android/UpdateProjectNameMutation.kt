package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.ByteString
import serialization.ApolloRequestSerializer
import app.rpc.y_2

/**
 * All four variables are non-null Strings, matching the String! declarations in QUERY_DOCUMENT.
 */
data class UpdateProjectNameMutation(
    val token: String,
    val store: String,
    val projectUuid: String,
    val projectName: String
) : y5.j_2 {
    data class UpdateProjectNameResult(
        val typename: String,
        val id: String
    ) {
        override fun toString(): String = "UpdateProjectName(__typename=$typename, id=$id)"

        companion object {
            /**
             * Index 0 must stay __typename and index 1 id, since the mapper reads them by
             * position.
             */
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("id", "id", null, false, null)
            )
        }
    }

    data class UpdateProjectNameData(
        val updateProjectName: UpdateProjectNameResult?
    ) : y5.k_2.a_2 {
        override fun toString(): String = "Data(updateProjectName=$updateProjectName)"

        companion object {
            /**
             * Binds the snake_case arguments to the camelCase variables, e.g. project_name to
             * projectName. The true flag marks the field nullable, matching
             * UpdateProjectNameResult?.
             */
            val FIELDS = arrayOf(
                ResponseField(
                    ResponseField.Type.OBJECT, "updateProjectName", "updateProjectName", mapOf(
                        "token" to mapOf("kind" to "Variable", "variableName" to "token"),
                        "store" to mapOf("kind" to "Variable", "variableName" to "store"),
                        "project_uuid" to mapOf("kind" to "Variable", "variableName" to "projectUuid"),
                        "project_name" to mapOf("kind" to "Variable", "variableName" to "projectName")
                    ), true, emptyList()
                )
            )
        }
    }

    class UpdateProjectNameDataMapper : z5.f_2<UpdateProjectNameData> {
        override fun a(reader: l6.a_2): UpdateProjectNameData {
            return UpdateProjectNameData(reader.b<UpdateProjectNameResult?>(UpdateProjectNameData.FIELDS[0]) { reader ->
                var __typename: String? = null
                var id: String? = null
                __typename = reader.readString(UpdateProjectNameResult.FIELDS[0])
                id = reader.readString(UpdateProjectNameResult.FIELDS[1])
                // Throws NullPointerException if either field is null in the response.
                UpdateProjectNameResult(id = id!!, typename = __typename!!)
            })
        }

    }

    /**
     * Writes the same four keys, in the same order, as the map built by c() below. The keys are
     * the $-variable names, not the snake_case argument names.
     */
    private class UpdateProjectNameVariablesMarshaller(val mutation: UpdateProjectNameMutation) : z5.c_2 {
        override fun a(writer: z5.d_2) {
            writer.a("token", mutation.token)

            writer.a("store", mutation.store)

            writer.a("projectUuid", mutation.projectUuid)

            writer.a("projectName", mutation.projectName)

        }
    }

    // Variables sent with the mutation
    @Transient
    private val marshaller = object : y5.k_2.b_2 {

        // A new marshaller is created on every call; it reads the mutation's properties only when
        // a() runs.
        override fun b(): z5.c_2 = UpdateProjectNameVariablesMarshaller(this@UpdateProjectNameMutation)

        // Builds a fresh map on each call. mutableMapOf keeps insertion order, so entries follow
        // token, store, projectUuid, projectName.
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
    ): ByteString = ApolloRequestSerializer.serialize(this, scalarTypeAdapters, autoPersist, withQueryDocument)

    /**
     * A null argument returns null; any other data type throws ClassCastException.
     */
    override fun wrapData(data: y5.k_2.a_2?): Any? = data as UpdateProjectNameData?

    override fun operationId(): String = "fd9934b706234dd9e1f3970f16efb3e328a0aea2f926b66ab942345b1577f9bc"

    override fun d(): z5.f_2<UpdateProjectNameData> = UpdateProjectNameDataMapper()

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): y5.k_2.b_2 = marshaller

    override fun name(): y5.l_2 = OPERATION_NAME

    override fun toString(): String =
        "UpdateProjectNameMutation(token=$token, store=$store, projectUuid=$projectUuid, projectName=$projectName)"

    class UpdateProjectNameOperation : y5.l_2 {
        /**
         * Must equal the operation name in QUERY_DOCUMENT.
         */
        override fun name(): String = "UpdateProjectName"
    }

    companion object {
        /**
         * ${'$'} yields a literal dollar sign inside the raw string.
         */
        val QUERY_DOCUMENT: String = y_2.v(
            """mutation UpdateProjectName(${'$'}token: String!, ${'$'}store: String!, ${'$'}projectUuid: String!, ${'$'}projectName: String!) {
  updateProjectName(token: ${'$'}token, store: ${'$'}store, project_uuid: ${'$'}projectUuid, project_name: ${'$'}projectName) {
    __typename
    id
  }
}"""
        )

        val OPERATION_NAME: y5.l_2 = UpdateProjectNameOperation()
    }
}
