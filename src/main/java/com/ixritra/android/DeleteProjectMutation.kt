/*
 * Describes a GraphQL mutation that deletes projects by id and parses its reply. The constructor
 * list becomes the projectIdList variable, written by both the value map and the marshaller, and
 * composeRequestBody hands the operation to OperationRequestBodyComposer. DeleteProjectDataMapper
 * reads the deleteProject list and passes each element through DeleteProjectItemListReader to
 * DeleteProjectItemReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.Operation
import graphql.GraphQLOperation
import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import okio.ByteString
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseReader

data class DeleteProjectMutation(
    val projectIdList: List<String>
) : GraphQLOperation<DeleteProjectMutation.DeleteProjectData, DeleteProjectMutation.DeleteProjectData, Operation.Variables> {
    /**
     * The data and wrapped data are the same type, so the reply is returned unchanged, null
     * included.
     */
    override fun wrapData(data: DeleteProjectMutation.DeleteProjectData?): DeleteProjectMutation.DeleteProjectData? = data

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        // The two flags decide whether the body carries the DOCUMENT text, the OPERATION_ID for
        // persisted queries, or both; the variables come from variables().
        return OperationRequestBodyComposer.compose(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    override fun responseFieldMapper(): ResponseFieldMapper<DeleteProjectData> {
        return DeleteProjectDataMapper()
    }

    // Built once per instance and kept out of equals, hashCode and toString.
    @Transient
    val variables: Operation.Variables = object : Operation.Variables() {
        // linkedMapOf keeps insertion order, and the one key must equal the variable name used in
        // DOCUMENT and FIELDS.
        override fun valueMap(): Map<String, Any?> = linkedMapOf<String, Any?>("projectIdList" to projectIdList)

        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    // Writes every id as a String in list order; an empty projectIdList still
                    // sends an empty list.
                    writer.writeList("projectIdList") { listItemWriter ->
                        this@DeleteProjectMutation.projectIdList.forEach { listItemWriter.writeString(it) }
                    }
                }
            }
        }
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    data class DeleteProjectData(
        val deleteProjects: List<DeleteProjectItem>?
    ) : BaseOperation.Data {
        // Uses the GraphQL type and field names.
        override fun toString(): String = "Data(deleteProject=$deleteProjects)"

        companion object {
            /**
             * The argument map binds the GraphQL argument project_uuids to the projectIdList
             * variable, and true marks the field optional, which is why deleteProjects may be
             * null.
             */
            val FIELDS = arrayOf(
                ResponseField.forList("deleteProject",
                    "deleteProject",
                    mapOf("project_uuids" to mapOf("kind" to "Variable", "variableName" to "projectIdList")),
                    true,
                    emptyList()
                )
            )
        }
    }

    data class DeleteProjectItem(
        val typename: String,
        val projectId: String
    ) {
        // Uses the GraphQL type and field names.
        override fun toString(): String = "DeleteProject(__typename=$typename, id=$projectId)"

        companion object {
            /**
             * Both fields are non-optional, matching the !! in DeleteProjectItemReader; the
             * response name id feeds projectId.
             */
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("id", "id", null, false, null)
            )
        }
    }

    object DeleteProjectOperationName : OperationName {
        override fun name(): String = "DeleteProject"
    }

    class DeleteProjectDataMapper : ResponseFieldMapper<DeleteProjectData> {
        /**
         * A null list stays null, but a null element makes it!! throw.
         */
        override fun map(reader: ResponseReader): DeleteProjectData {
            return DeleteProjectData(
                deleteProjects = reader.readList<DeleteProjectItem>(DeleteProjectData.FIELDS[0], DeleteProjectItemListReader)?.map { it!! }
            )
        }
    }

    companion object {
        /**
         * Fixed identifier returned by operationId() and used by the request body composer when
         * queries are persisted.
         */
        const val OPERATION_ID = "228d8583bc710c4be66b28bd2c7970d7e5259a7ef2808df63ca6defcc7dae177"

        val OPERATION_NAME = DeleteProjectOperationName

        /**
         * Minified once when the companion loads; its operation name must stay DeleteProject to
         * match DeleteProjectOperationName.
         */
        val DOCUMENT: String = QueryDocumentMinifier.minify(
            "mutation DeleteProject(\$projectIdList: [String!]!) {\n" +
                "  deleteProject(project_uuids: \$projectIdList) {\n" +
                "    __typename\n" +
                "    id\n" +
                "  }\n" +
                "}"
        )
    }
}
