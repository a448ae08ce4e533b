/*
 * Fetches one project by token, store and project id as a GraphQL query for the Apollo Android
 * runtime, and maps the reply into a GetProject value. The three constructor properties are read
 * by the inner GetProjectVariables, which the runtime gets through variables() both as a map and
 * through its marshaller when the request body is composed. On the reply, GetProjectResponseMapper
 * reads the nullable getProject object using Data.FIELDS and passes its reader to
 * GetProjectProjectMapper. That mapper reads each value by its index in GetProject.FIELDS, so the
 * query text, the FIELDS array and the GetProject constructor order must agree.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.QueryOperation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.type.CustomType
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import kotlin.jvm.Transient
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

data class GetProjectQuery (
    val token: String,
    val store: String,
    val projectId: String,
) : QueryOperation<GetProjectQuery.Data, GetProjectQuery.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = GetProjectVariables()

    override fun queryDocument(): String {
        return GetProjectQuery.QUERY_DOCUMENT
    }

    override fun name(): OperationName {
        return GetProjectQuery.OPERATION_NAME
    }

    override fun operationId(): String {
        return "c75df1470279da5fa99d4045cf0dc8f2f433008198b6e032c4ed161b985b4284"
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    override fun responseFieldMapper(): ResponseFieldMapper<GetProjectQuery.Data> {
        return GetProjectQuery.GetProjectResponseMapper()
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun wrapData(data: GetProjectQuery.Data?): GetProjectQuery.Data? {
        return data
    }

    companion object {
        /**
         * The GraphQL variable $projectId is passed to the server argument project_uuid. The
         * selection set lists the fields in the same order as GetProject.FIELDS.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetProject(\$token: String!, \$store: String!, \$projectId: String!) {\n" +
                "  getProject(token: \$token, store: \$store, project_uuid: \$projectId) {\n" +
                "    __typename\n" +
                "    id\n" +
                "    name\n" +
                "    platform\n" +
                "    json\n" +
                "    mobile_project_status\n" +
                "    product_family_id\n" +
                "    product_id\n" +
                "    product_name\n" +
                "    store\n" +
                "    order_status\n" +
                "    is_orderable\n" +
                "    is_editable\n" +
                "    create_time\n" +
                "    update_time\n" +
                "    quantity\n" +
                "    page_count\n" +
                "    thumbnail_url\n" +
                "    photo_count\n" +
                "    action_url\n" +
                "  }\n" +
                "}")

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetProject"
            }
        }
    }

    /**
     * Declared inner so it can read token, store and projectId from the enclosing query without
     * copying them into fields of its own.
     */
    inner class GetProjectVariables : Operation.Variables() {

        override fun valueMap(): Map<String, Any?> {
            // linkedMapOf keeps insertion order, so the map lists token, store and projectId in
            // the order the query declares them and the marshaller writes them.
            return linkedMapOf(
                "token" to token,
                "store" to store,
                "projectId" to projectId
                )
        }

        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                /**
                 * Writes each variable under its GraphQL name; all three are declared String! in
                 * the query, matching the non-null Kotlin properties.
                 */
                override fun marshal(writer: InputFieldWriter) {
                    writer.writeString("token", token)
                    writer.writeString("store", store)
                    writer.writeString("projectId", projectId)
                }
            }
        }
    }
    /**
     * Nullable properties match entries whose FIELDS flag is true; for example, platform and
     * mobile_project_status may be absent, while json is required and held as a Gson JsonElement.
     */
    data class GetProject(
        val __typename: String,
        val id: String,
        val name: String,
        val platform: ProjectPlatform?,
        val json: com.google.gson.JsonElement,
        val mobile_project_status: MobileProjectStatus?,
        val product_family_id: Int,
        val product_id: Int?,
        val product_name: String?,
        val store: String,
        val order_status: String?,
        val is_orderable: Boolean,
        val is_editable: Boolean,
        val create_time: String,
        val update_time: String,
        val quantity: Int,
        val page_count: Int?,
        val thumbnail_url: String,
        val photo_count: Int?,
        val action_url: String?,
    ) {
        companion object {
            /**
             * Each entry's fourth argument says whether the server may send null. An entry's index
             * is the position GetProjectProjectMapper reads it from, so inserting a field here
             * without updating those indices shifts every later value. json is typed
             * CustomType.JSON, so it is decoded by the scalar adapter given for that type.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("id", "id", null, false, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forEnum("platform", "platform", null, true, null),
                ResponseField.forCustomType("json", "json", null, false, CustomType.JSON, null),
                ResponseField.forEnum("mobile_project_status", "mobile_project_status", null, true, null),
                ResponseField.forInt("product_family_id", "product_family_id", null, false, null),
                ResponseField.forInt("product_id", "product_id", null, true, null),
                ResponseField.forString("product_name", "product_name", null, true, null),
                ResponseField.forString("store", "store", null, false, null),
                ResponseField.forString("order_status", "order_status", null, true, null),
                ResponseField.forBoolean("is_orderable", "is_orderable", null, false, null),
                ResponseField.forBoolean("is_editable", "is_editable", null, false, null),
                ResponseField.forString("create_time", "create_time", null, false, null),
                ResponseField.forString("update_time", "update_time", null, false, null),
                ResponseField.forInt("quantity", "quantity", null, false, null),
                ResponseField.forInt("page_count", "page_count", null, true, null),
                ResponseField.forString("thumbnail_url", "thumbnail_url", null, false, null),
                ResponseField.forInt("photo_count", "photo_count", null, true, null),
                ResponseField.forString("action_url", "action_url", null, true, null),
                )
        }
    }
    data class Data(
        val getProject: GetProject?
    ): BaseOperation.Data {
        companion object {
            /**
             * The argument map tells the runtime to fill token, store and project_uuid from the
             * variables named token, store and projectId.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("getProject", "getProject", kotlin.collections.mapOf(
                    Pair("token", mapOf(Pair("kind", "Variable"), Pair("variableName", "token"))),
                    Pair("store", mapOf(Pair("kind", "Variable"), Pair("variableName", "store"))),
                    Pair("project_uuid", mapOf(Pair("kind", "Variable"), Pair("variableName", "projectId"))),
                ), true, null)
            )
        }
    }
    class GetProjectResponseMapper : ResponseFieldMapper<Data> {
        override fun map(reader: ResponseReader): Data {
            // readObject gives null when getProject is null in the reply, yielding Data(null);
            // otherwise the nested reader is handed to GetProjectProjectMapper.
            return Data(
                reader.readObject(Data.FIELDS[0]) { objectReader ->
                    GetProjectProjectMapper().map(objectReader)
                }
            )
        }
    }

    /** Reads a getProject object; fields in the order of GetProject.FIELDS. */
    class GetProjectProjectMapper : ResponseFieldMapper<GetProject> {
        override fun map(reader: ResponseReader): GetProject {
            val fields = GetProject.FIELDS
            // Arguments are positional and match the GetProject constructor. Non-nullable fields
            // use !!, so a null quantity (fields[15]) throws a NullPointerException, whereas a
            // null page_count (fields[16]) just becomes null. Enum fields are read as strings and
            // converted with safeValueOf, and json goes through the custom-type reader after a
            // cast to CustomTypeField.
            return GetProject(
                reader.readString(fields[0])!!, reader.readString(fields[1])!!, reader.readString(fields[2])!!,
                reader.readString(fields[3])?.let { ProjectPlatform.safeValueOf(it) },
                reader.readCustomType<com.google.gson.JsonElement>(fields[4] as ResponseField.CustomTypeField)!!,
                reader.readString(fields[5])?.let { MobileProjectStatus.safeValueOf(it) },
                reader.readInt(fields[6])!!, reader.readInt(fields[7]), reader.readString(fields[8]),
                reader.readString(fields[9])!!, reader.readString(fields[10]),
                reader.readBoolean(fields[11])!!, reader.readBoolean(fields[12])!!,
                reader.readString(fields[13])!!, reader.readString(fields[14])!!, reader.readInt(fields[15])!!,
                reader.readInt(fields[16]), reader.readString(fields[17])!!, reader.readInt(fields[18]),
                reader.readString(fields[19])
            )
        }
    }
}
