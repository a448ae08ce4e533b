/*
 * Builds a GraphQL mutation that sends a project uuid and an optional platform to storeProject,
 * and turns the returned project record into Kotlin objects. The operation provides its query
 * text, a fixed identifier, a variables object and a response mapper, and hands request-body
 * building to OperationRequestBodyComposer. When a response arrives, SaveWebProjectData.Mapper
 * reads the storeProject object and passes the nested reader to StoreProject.Mapper, which reads
 * each value by its index in StoreProject.FIELDS. The query's selection set, the order of the
 * FIELDS array and the mapper's indices must stay in step; changing one without the others reads
 * the wrong fields.
 */
package com.ixritra.android

import graphql.GraphQLOperation
import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.ixritra.android.type.CustomType
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import java.io.IOException
import app.base.UpdateProjectPlatformMutation
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.ResponseFieldMapper

/**
 * platform is wrapped in Input to match the nullable $platform variable, while project_uuid is a
 * plain String to match the required String! variable.
 */
class SaveWebProjectMutation(val platform: Input<ProjectPlatform>, val project_uuid: String) : GraphQLOperation<SaveWebProjectMutation.SaveWebProjectData, SaveWebProjectMutation.SaveWebProjectData?, Operation.Variables> {
    companion object {
        /**
         * The text is minified once, when the companion is initialized. The backslash before each
         * $ stops Kotlin string templating, so a literal $ reaches the GraphQL variable names.
         * Every field selected here needs a matching entry in StoreProject.FIELDS.
         */
        @JvmField
        val QUERY_DOCUMENT = QueryDocumentMinifier.minify("mutation SaveWebProject(\$project_uuid: String!, \$platform: ProjectPlatform) {\n" +
                "  storeProject(project_uuid: \$project_uuid, platform: \$platform) {\n" +
                "    __typename\n" +
                "    id\n" +
                "    name\n" +
                "    platform\n" +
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
                "    json\n" +
                "  }\n" +
                "}")

        /**
         * The returned name matches the operation name written in QUERY_DOCUMENT.
         */
        @JvmField
        val OPERATION_NAME = object : OperationName {
            override fun name(): String {
                return "SaveWebProject"
            }
        }
    }

    @Transient
    @JvmField
    val variables: UpdateProjectPlatformMutation = UpdateProjectPlatformMutation(this)

    override fun operationId(): String = "d84beed2861939611f7cae294c6159d37747fd86797049c63e7e0c89d95f155c"

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = variables

    override fun responseFieldMapper(): ResponseFieldMapper<SaveWebProjectData> = SaveWebProjectData.Mapper()

    /**
     * The data is returned unchanged, so the parsed and wrapped result types are the same and a
     * null result stays null.
     */
    override fun wrapData(data: SaveWebProjectMutation.SaveWebProjectData?): SaveWebProjectMutation.SaveWebProjectData? = data

    /**
     * The three arguments are forwarded unchanged. An IOException thrown while composing reaches
     * the caller.
     */
    @Throws(IOException::class)
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Equality depends only on project_uuid and platform. The variables object is not compared
     * because it is built from these two values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SaveWebProjectMutation) {
            return false
        }
        if (project_uuid != other.project_uuid) {
            return false
        }
        if (platform != other.platform) {
            return false
        }
        return true
    }

    /**
     * This uses the same two values as equals, so equal operations always hash alike. For example,
     * hashes of 5 for platform and 2 for project_uuid give 5 + 2 * 31 = 67. Large values wrap
     * around under Int overflow.
     */
    override fun hashCode(): Int = platform.hashCode() + project_uuid.hashCode() * 31

    override fun toString(): String = "SaveWebProjectMutation(project_uuid=$project_uuid, platform=$platform)"

    /**
     * storeProject is nullable because its FIELDS entry is marked optional.
     */
    data class SaveWebProjectData(val storeProject: StoreProject?) : BaseOperation.Data {
        companion object {
            /**
             * The argument map refers to the query variables by name, so the field is described
             * with the same arguments as the storeProject call in QUERY_DOCUMENT.
             */
            @JvmField
            val FIELDS = arrayOf(ResponseField.forObject("storeProject", "storeProject", mapOf(
                "project_uuid" to mapOf(
                    "kind" to "Variable",
                    "variableName" to "project_uuid",
                ),
                "platform" to mapOf(
                    "kind" to "Variable",
                    "variableName" to "platform",
                ),
            ), true, kotlin.collections.emptyList()))
        }

        class Mapper : ResponseFieldMapper<SaveWebProjectData> {
            /**
             * readObject calls the lambda with a reader scoped to the nested object. When the
             * response holds null for storeProject, the result is null.
             */
            override fun map(reader: ResponseReader): SaveWebProjectData = SaveWebProjectData(
                storeProject = reader.readObject(SaveWebProjectData.FIELDS[0]) { objectReader: ResponseReader ->
                    StoreProject.Mapper().map(objectReader)
                })
        }

        /**
         * The label is "Data" rather than the class name.
         */
        override fun toString(): String = "Data(storeProject=$storeProject)"
    }

    /**
     * Each nullable property lines up with a FIELDS entry whose optional flag is true. The
     * non-null properties line up with entries flagged false.
     */
    data class StoreProject(
        val typename: String,
        val id: String,
        val name: String,
        val platform: ProjectPlatform?,
        val mobileProjectStatus: MobileProjectStatus?,
        val productFamilyId: Int,
        val productId: Int?,
        val productName: String?,
        val store: String,
        val orderStatus: String?,
        val isOrderable: Boolean,
        val isEditable: Boolean,
        val createTime: String,
        val updateTime: String,
        val quantity: Int,
        val pageCount: Int?,
        val thumbnailUrl: String,
        val photoCount: Int?,
        val json: com.google.gson.JsonElement

    ) {
        companion object {
            /**
             * Array positions 0 to 18 are the indices Mapper reads. The fourth argument of each
             * factory is the optional flag. json is declared with CustomType.JSON, so the scalar
             * adapter registered for that type turns it into a JsonElement.
             */
            @JvmField
            val FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("id", "id", null, false, null), ResponseField.forString("name", "name", null, false, null), ResponseField.forEnum("platform", "platform", null, true, null), ResponseField.forEnum("mobile_project_status", "mobile_project_status", null, true, null), ResponseField.forInt("product_family_id", "product_family_id", null, false, null), ResponseField.forInt("product_id", "product_id", null, true, null), ResponseField.forString("product_name", "product_name", null, true, null), ResponseField.forString("store", "store", null, false, null), ResponseField.forString("order_status", "order_status", null, true, null), ResponseField.forBoolean("is_orderable", "is_orderable", null, false, null), ResponseField.forBoolean("is_editable", "is_editable", null, false, null), ResponseField.forString("create_time", "create_time", null, false, null), ResponseField.forString("update_time", "update_time", null, false, null), ResponseField.forInt("quantity", "quantity", null, false, null), ResponseField.forInt("page_count", "page_count", null, true, null), ResponseField.forString("thumbnail_url", "thumbnail_url", null, false, null), ResponseField.forInt("photo_count", "photo_count", null, true, null), ResponseField.forCustomType("json", "json", null, false, CustomType.JSON, null))
        }

        class Mapper : ResponseFieldMapper<StoreProject> {
            /**
             * Required values are unwrapped with !!, so a null for any of them, such as store,
             * throws NullPointerException and fails the whole parse. Enum fields arrive as strings
             * and are converted only when present; a missing platform stays null.
             */
            override fun map(reader: ResponseReader): StoreProject = StoreProject(
                typename = reader.readString(StoreProject.FIELDS[0])!!,
                id = reader.readString(StoreProject.FIELDS[1])!!,
                name = reader.readString(StoreProject.FIELDS[2])!!,
                platform = reader.readString(StoreProject.FIELDS[3])?.let {
                    ProjectPlatform.Companion.safeValueOf(it)
                },
                mobileProjectStatus = reader.readString(StoreProject.FIELDS[4])?.let {
                    MobileProjectStatus.Companion.safeValueOf(it)
                },
                productFamilyId = reader.readInt(StoreProject.FIELDS[5])!!,
                productId = reader.readInt(StoreProject.FIELDS[6]),
                productName = reader.readString(StoreProject.FIELDS[7]),
                store = reader.readString(StoreProject.FIELDS[8])!!,
                orderStatus = reader.readString(StoreProject.FIELDS[9]),
                isOrderable = reader.readBoolean(StoreProject.FIELDS[10])!!,
                isEditable = reader.readBoolean(StoreProject.FIELDS[11])!!,
                createTime = reader.readString(StoreProject.FIELDS[12])!!,
                updateTime = reader.readString(StoreProject.FIELDS[13])!!,
                quantity = reader.readInt(StoreProject.FIELDS[14])!!,
                pageCount = reader.readInt(StoreProject.FIELDS[15]),
                thumbnailUrl = reader.readString(StoreProject.FIELDS[16])!!,
                photoCount = reader.readInt(StoreProject.FIELDS[17]),
                json = (reader.readCustomType<com.google.gson.JsonElement>(StoreProject.FIELDS[18] as ResponseField.CustomTypeField) as com.google.gson.JsonElement))
        }

        /**
         * Field labels use the GraphQL names, such as product_family_id, rather than the Kotlin
         * property names, so the output matches the query text.
         */
        override fun toString(): String = "StoreProject(__typename=" + typename + ", id=" + id + ", name=" + name + ", platform=" + platform +
                ", mobile_project_status=" + mobileProjectStatus + ", product_family_id=" + productFamilyId + ", product_id=" + productId +
                ", product_name=" + productName + ", store=" + store + ", order_status=" + orderStatus + ", is_orderable=" + isOrderable +
                ", is_editable=" + isEditable + ", create_time=" + createTime + ", update_time=" + updateTime + ", quantity=" + quantity +
                ", page_count=" + pageCount + ", thumbnail_url=" + thumbnailUrl + ", photo_count=" + photoCount + ", json=" + json + ")"
    }
}
