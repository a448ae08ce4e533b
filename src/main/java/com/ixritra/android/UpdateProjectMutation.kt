/*
 * Describes a GraphQL mutation that changes one project's status, in the same Apollo operation
 * shape as the other classes here. Its variables come from UpdateProjectStatusMutation, which
 * receives this operation when the field is initialised. UpdateProjectDataMapper reads the reply
 * into UpdateProjectData by position in the FIELDS arrays. The query text, both FIELDS arrays and
 * the mapper therefore have to change together.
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
import app.base.UpdateProjectStatusMutation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.ixritra.android.type.MobileProjectStatus
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

/**
 * Sets a project's status by UUID. projectStatus is declared without ! in QUERY_DOCUMENT, so it
 * may be null, and it is the property typed Input.
 */
data class UpdateProjectMutation(
    val projectUuid: String,
    val projectStatus: Input<MobileProjectStatus>
) : GraphQLOperation<UpdateProjectMutation.UpdateProjectData, UpdateProjectMutation.UpdateProjectData, Operation.Variables> {
    /**
     * Only __typename and id come back, so the reply confirms which project was touched without
     * echoing its new status.
     */
    data class UpdateProjectResult(
        val typename: String,
        val id: String
    ) {
        override fun toString(): String = "UpdateProject(__typename=$typename, id=$id)"

        companion object {
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("id", "id", null, false, null)
            )
        }
    }

    data class UpdateProjectData(
        val updateProject: UpdateProjectResult?
    ) : BaseOperation.Data {
        override fun toString(): String = "Data(updateProject=$updateProject)"

        companion object {
            /**
             * "project_uuid" is filled from projectUuid and "mobile_project_status" from
             * projectStatus; the optional flag true is why updateProject may be null.
             */
            val FIELDS = arrayOf(
                ResponseField.forObject("updateProject", "updateProject",
                    mapOf("project_uuid" to mapOf("kind" to "Variable", "variableName" to "projectUuid"),
                        "mobile_project_status" to mapOf("kind" to "Variable", "variableName" to "projectStatus")),
                    true,
                    emptyList()
                )
            )
        }
    }

    class UpdateProjectDataMapper : ResponseFieldMapper<UpdateProjectData> {
        override fun map(reader: ResponseReader): UpdateProjectData {
            // The lambda runs on the nested object and reads FIELDS[0] and then FIELDS[1],
            // matching their declared order.
            return UpdateProjectData(reader.readObject<UpdateProjectResult>(UpdateProjectData.FIELDS[0]) { reader ->
                var __typename: String? = null
                var id: String? = null
                __typename = reader.readString(UpdateProjectResult.FIELDS[0])
                id = reader.readString(UpdateProjectResult.FIELDS[1])
                // A null from either read throws NullPointerException here rather than producing a
                // result with missing values.
                UpdateProjectResult(id = id!!, typename = __typename!!)
            })
        }

    }


    // Variables sent with the mutation
    @Transient
    private val marshaller: Operation.Variables = UpdateProjectStatusMutation(this)

    // Builds the request body for this operation
    override fun composeRequestBody(
        autoPersist: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    /**
     * The data type and the result type are the same, so no wrapping takes place.
     */
    override fun wrapData(data: UpdateProjectMutation.UpdateProjectData?): UpdateProjectMutation.UpdateProjectData? = data

    /**
     * Identifies exactly the text in QUERY_DOCUMENT; the two must be replaced together.
     */
    override fun operationId(): String = "202218b7ceaf4686297387caa218c06ef07ddfc05ce9608b32a75deedb3abb12"

    override fun responseFieldMapper(): ResponseFieldMapper<UpdateProjectData> = UpdateProjectDataMapper()

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Same instance on every call; being a body property, it is left out of equals and hashCode,
     * so two mutations with equal properties still compare equal.
     */
    override fun variables(): Operation.Variables = marshaller

    override fun name(): OperationName = OPERATION_NAME

    override fun toString(): String =
        "UpdateProjectMutation(projectUuid=$projectUuid, projectStatus=$projectStatus)"

    class UpdateProjectOperation : OperationName {
        override fun name(): String = "UpdateProject"
    }

    companion object {
        /**
         * ${'$'} places a literal dollar sign in the raw string; minify strips the layout
         * whitespace so the sent text stays compact.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """mutation UpdateProject(${'$'}projectUuid: String!, ${'$'}projectStatus: MobileProjectStatus) {
  updateProject(project_uuid: ${'$'}projectUuid, mobile_project_status: ${'$'}projectStatus) {
    __typename
    id
  }
}"""
        )

        /**
         * Shared across all instances, so name() never allocates.
         */
        val OPERATION_NAME: OperationName = UpdateProjectOperation()
    }
}
