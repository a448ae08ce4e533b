/*
 * Builds the CreateProject GraphQL mutation request and turns its response into Kotlin objects.
 * The constructor values feed two outputs that are kept in step by hand: valueMap() and
 * CreateProjectVariablesMarshaller each emit token, store and name, then each optional input whose
 * defined flag is set. composeRequestBody hands the operation to Apollo's
 * OperationRequestBodyComposer, which takes the name, id, document and variables from the
 * overrides below. On the way back, Mapper reads the response by position through Data.FIELDS and
 * CreateProject.FIELDS, so those array positions must match the CreateProject constructor
 * arguments, and every listed field must be selected in QUERY_DOCUMENT.
 */
package com.ixritra.android

import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.google.gson.JsonElement
import com.ixritra.android.type.CustomType
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import graphql.GraphQLOperation
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import java.io.IOException
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import okio.ByteString
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier

/**
 * Mutation that creates a project. The token, store and name inputs are always sent. The three
 * Input inputs are sent only when they are present, so leaving one out differs from setting
 * it to null.
 */
data class CreateProjectMutation(val token: String, val store: String, val name: String, val productFamilyId: Input<Int>, val productId: Input<Int>, val params: Input<List<JsonElement>>) : GraphQLOperation<CreateProjectMutation.Data, CreateProjectMutation.Data, Operation.Variables> {

    /**
     * The composer decides the body from the two flags: autoPersistQueries adds the operationId()
     * value as the persisted-query identifier, and withQueryDocument controls whether the
     * QUERY_DOCUMENT text is included; scalarTypeAdapters converts the JSON custom scalars in
     * params.
     */
    @Throws(IOException::class)
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        );
    }

    /**
     * Data is both the parsed type and the returned type, so the parsed object passes through
     * unchanged, null included.
     */
    override fun wrapData(data: CreateProjectMutation.Data?): CreateProjectMutation.Data? {
        return data;
    }

    override fun operationId(): String {
        return OPERATION_ID;
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT;
    }

    override fun name(): OperationName {
        return OPERATION_NAME;
    }

    /**
     * A new Mapper is returned on each call; it keeps no state between responses.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return Mapper();
    }

    override fun variables(): Operation.Variables {
        return variables;
    }

    @Transient
    private val variables: Operation.Variables = object: Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            // A fresh LinkedHashMap is built on every call, so keys keep insertion order: token,
            // store, name, then any optional ones.
            val valueMap = LinkedHashMap<String, Any?>();
            valueMap["token"] = token;
            valueMap["store"] = store;
            valueMap["name"] = name;
            // Optional inputs are only sent when they were set
            if (productFamilyId.defined) {
                // An Input that is defined with a null value still puts the key with null, while
                // an undefined one leaves the key out; for example, productId undefined and params
                // defined as null give the keys token, store, name, params, with params mapped to
                // null.
                valueMap["productFamilyId"] = productFamilyId.value;
            }
            if (productId.defined) {
                valueMap["productId"] = productId.value;
            }
            if (params.defined) {
                valueMap["params"] = params.value;
            }
            return valueMap;
        }

        override fun marshaller(): InputFieldMarshaller {
            // Passes the outer mutation rather than this variables object, so the marshaller reads
            // the same constructor values that valueMap() uses.
            return CreateProjectVariablesMarshaller(this@CreateProjectMutation);
        }
    }

    /**
     * Root of the response; createProject is null when the server returns null for the field, and
     * Mapper then never builds a CreateProject.
     */
    data class Data(val createProject: CreateProject?) : BaseOperation.Data {
        companion object {
            /**
             * The argument map ties each server argument to a variable by name; for example, the
             * server's product_family_id takes the productFamilyId variable. The true flag marks
             * the field as nullable, and the empty list means it has no conditions.
             */
            val FIELDS = arrayOf(
                ResponseField.forObject(
                    "createProject",
                    "createProject",
                    mapOf(
                        Pair("token",
                            mapOf(
                                Pair("kind", "Variable"),
                                Pair("variableName", "token"))
                        ),
                        Pair("store",
                            mapOf(
                                Pair("kind", "Variable"),
                                Pair("variableName", "store"))
                        ),
                        Pair("name",
                            mapOf(
                                Pair("kind", "Variable"),
                                Pair("variableName", "name"))
                        ),
                        Pair("product_family_id",
                            mapOf(
                                Pair("kind", "Variable"),
                                Pair("variableName", "productFamilyId"))
                        ),
                        Pair("product_id",
                            mapOf(
                                Pair("kind", "Variable"),
                                Pair("variableName", "productId"))
                        ),
                        Pair("params",
                            mapOf(
                                Pair("kind", "Variable"),
                                Pair("variableName", "params"))
                        )
                    ),
                    true,
                    emptyList()
                )
            );
        }
    }

    class Mapper : ResponseFieldMapper<Data> {
        override fun map(reader: ResponseReader): Data {
            // readObject runs the block only when createProject is present. Fields are read by
            // array position, and each !! turns a null __typename, id, name or json into a
            // NullPointerException that aborts the whole parse. The two enum fields are read as
            // strings and passed to safeValueOf only when they are not null.
            return Data(reader.readObject(Data.FIELDS[0]) { objectReader ->
                CreateProject(
                    objectReader.readString(CreateProject.FIELDS[0])!!,
                    objectReader.readString(CreateProject.FIELDS[1])!!,
                    objectReader.readString(CreateProject.FIELDS[2])!!,
                    objectReader.readCustomType<JsonElement>(CreateProject.FIELDS[3] as ResponseField.CustomTypeField)!!,
                    objectReader.readString(CreateProject.FIELDS[4])?.let { ProjectPlatform.safeValueOf(it) },
                    objectReader.readString(CreateProject.FIELDS[5])?.let { MobileProjectStatus.safeValueOf(it) },
                    objectReader.readString(CreateProject.FIELDS[6]),
                    objectReader.readCustomType<JsonElement>(CreateProject.FIELDS[7] as ResponseField.CustomTypeField),
                    objectReader.readString(CreateProject.FIELDS[8]),
                    objectReader.readCustomType<JsonElement>(CreateProject.FIELDS[9] as ResponseField.CustomTypeField),
                    objectReader.readString(CreateProject.FIELDS[10]),
                    objectReader.readCustomType<JsonElement>(CreateProject.FIELDS[11] as ResponseField.CustomTypeField)
                );
            });
        }
    }

    /**
     * Holds the created project; the four non-null properties match the four FIELDS entries built
     * with false for optional, and all the others may be null.
     */
    data class CreateProject(val __typename: String, val id: String, val name: String, val json: JsonElement, val platform: ProjectPlatform?, val mobile_project_status: MobileProjectStatus?, val theme_json_url: String?, val theme_json: JsonElement?, val cover_theme_json_url: String?, val cover_theme_json: JsonElement?, val block_theme_json_url: String?, val block_theme_json: JsonElement?) {
        companion object {
            /**
             * Entry order here is the read order in Mapper, from __typename at index 0 to
             * block_theme_json at index 11, so inserting a field shifts every later index there.
             * The JSON fields are custom types converted through CustomType.JSON.
             */
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, emptyList()),
                ResponseField.forString("id", "id", null, false, emptyList()),
                ResponseField.forString("name", "name", null, false, emptyList()),
                ResponseField.forCustomType("json", "json", null, false, CustomType.JSON, emptyList()),
                ResponseField.forEnum("platform", "platform", null, true, emptyList()),
                ResponseField.forEnum("mobile_project_status", "mobile_project_status", null, true, emptyList()),
                ResponseField.forString("theme_json_url", "theme_json_url", null, true, emptyList()),
                ResponseField.forCustomType("theme_json", "theme_json", null, true, CustomType.JSON, emptyList()),
                ResponseField.forString("cover_theme_json_url", "cover_theme_json_url", null, true, emptyList()),
                ResponseField.forCustomType("cover_theme_json", "cover_theme_json", null, true, CustomType.JSON, emptyList()),
                ResponseField.forString("block_theme_json_url", "block_theme_json_url", null, true, emptyList()),
                ResponseField.forCustomType("block_theme_json", "block_theme_json", null, true, CustomType.JSON, emptyList())
            );
        }
    }

    /**
     * Returns the same operation name that QUERY_DOCUMENT declares; one shared instance is held in
     * OPERATION_NAME.
     */
    class CreateProjectName: OperationName {
        override fun name(): String {
            return "CreateProject";
        }
    }

    /**
     * Writes the same variables as valueMap(), in the same order, straight to the request writer.
     */
    class CreateProjectVariablesMarshaller(private val createProject: CreateProjectMutation): InputFieldMarshaller {
        @Throws(IOException::class)
        override fun marshal(writer: InputFieldWriter) {
            writer.writeString("token", createProject.token);
            writer.writeString("store", createProject.store);
            writer.writeString("name", createProject.name);

            // writeInt takes the value before the field name
            if (createProject.productFamilyId.defined) {
                // value is an Int? and is written even when it is null, as long as the Input is
                // defined.
                writer.writeInt("productFamilyId", createProject.productFamilyId.value);
            }

            if (createProject.productId.defined) {
                writer.writeInt("productId", createProject.productId.value);
            }

            if (createProject.params.defined) {
                val value = createProject.params.value;
                // A params Input that is defined but null passes a null list writer, so the
                // variable is still written; otherwise each element goes through
                // CreateProjectParamsMarshaller.
                writer.writeList("params", value?.let { CreateProjectParamsMarshaller(it) });
            }
        }
    }

    /**
     * Emits each JsonElement as a CustomType.JSON list item in list order and leaves the
     * conversion to the scalar adapter; an empty list writes no items.
     */
    class CreateProjectParamsMarshaller(private val params: List<JsonElement>): InputFieldWriter.ListWriter {
        @Throws(IOException::class)
        override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
            params.forEach {
                listItemWriter.writeCustom(CustomType.JSON, it);
            }
        }
    }

    companion object {
        /**
         * Fixed identifier returned by operationId().
         */
        private val OPERATION_ID = "85300732f272b562ffe57b472c16f8f50a06efdb4f27d11f8b1a258283bbc185";
        /**
         * The \$ escapes stop Kotlin from treating the GraphQL variables as string templates.
         * minify collapses the layout whitespace once, when the companion is initialized.
         */
        private val QUERY_DOCUMENT = QueryDocumentMinifier.minify("mutation CreateProject(\$token: String!, \$store: String!, \$name: String!, \$productFamilyId: Int, \$productId: Int, \$params: [JSON]) {\n" +
                "  createProject(token: \$token, store: \$store, name: \$name, product_family_id: \$productFamilyId, product_id: \$productId, params: \$params) {\n" +
                "    __typename\n" +
                "    id\n" +
                "    name\n" +
                "    json\n" +
                "    platform\n" +
                "    mobile_project_status\n" +
                "    theme_json_url\n" +
                "    theme_json\n" +
                "    cover_theme_json_url\n" +
                "    cover_theme_json\n" +
                "    block_theme_json_url\n" +
                "    block_theme_json\n" +
                "  }\n" +
                "}");
        /**
         * Built once and shared by every instance.
         */
        private val OPERATION_NAME = CreateProjectName();
    }
}
