/*
 * Builds the UpdateProjectAttributes GraphQL mutation: it sends a token, a project UUID and a JSON
 * attributes value, then reads back a JSON result. Its variables come from
 * UpdateProjectAttributesVariables, constructed with this instance, rather than from an inline
 * object. UpdateProjectAttributesResponseMapper turns the json field into a Gson JsonElement
 * through the CustomType.JSON scalar.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.GraphQLOperation
import app.base.UpdateProjectAttributesMutation as UpdateProjectAttributesVariables
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.google.gson.JsonElement
import com.ixritra.android.type.CustomType
import okio.ByteString
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

/**
 * project_attributes is a Gson JsonElement that corresponds to the JSON! variable declared in
 * QUERY_DOCUMENT.
 */
data class UpdateProjectAttributesMutation(
  val token: String,
  val project_uuid: String,
  val project_attributes: JsonElement
) : GraphQLOperation<UpdateProjectAttributesMutation.Data, UpdateProjectAttributesMutation.Data, Operation.Variables> {
  /**
   * Built once per mutation from this instance; transient keeps it out of Java serialization of
   * the operation.
   */
  @Transient
  private val variables: Operation.Variables =
      UpdateProjectAttributesVariables(this)

  /**
   * * Serializes this operation into a request body
   */
  override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersist,
      withQueryDocument, scalarTypeAdapters)

  /**
   * * Wrap operation's raw response data into instance of operation's data class
   */
  override fun wrapData(data: UpdateProjectAttributesMutation.Data?): UpdateProjectAttributesMutation.Data? = data

  /**
   * * Operation's id
   */
  override fun operationId(): String =
      "a30f9b7d58790204eceebde2666143be5abe2ac9f35e1145f0553fe0990224ea"

  /**
   * * ResponseFieldMapper transforms raw response data into operation's data class instance
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      UpdateProjectAttributesResponseMapper()

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * json is a custom scalar, so its FIELDS entry is built with forCustomType and CustomType.JSON,
   * letting the scalar adapters convert it to a JsonElement.
   */
  data class UpdateProjectAttributes(
    val __typename: String,
    val json: JsonElement
  ) {
    companion object {
      @JvmField
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("json", "json", null, false, CustomType.JSON, null)
      )
    }
  }

  data class Data(
    val updateProjectAttributes: UpdateProjectAttributes?
  ) : BaseOperation.Data {
    companion object {
      /**
       * All three arguments are variables whose names match both the server arguments and the
       * declarations in QUERY_DOCUMENT.
       */
      @JvmField
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(responseName = "updateProjectAttributes",
            fieldName = "updateProjectAttributes",
            arguments = mapOf(
            "token" to mapOf("kind" to "Variable",
        "variableName" to "token"), "project_uuid" to mapOf("kind" to "Variable",
        "variableName" to "project_uuid"), "project_attributes" to mapOf("kind" to "Variable",
        "variableName" to "project_attributes")),
            optional = true,
            conditions = listOf()))
    }
  }

  class UpdateProjectAttributesResponseMapper : ResponseFieldMapper<Data> {
    /**
     * FIELDS[1] is cast to CustomTypeField because readCustomType takes that subtype, and the cast
     * holds only while index 1 remains the forCustomType entry. Both values use !!, so a null
     * __typename or json throws, while a null updateProjectAttributes leaves Data's field null.
     */
    override fun map(reader: ResponseReader): Data = Data(
        updateProjectAttributes =
            reader.readObject<UpdateProjectAttributes>(Data.FIELDS[0]) { reader ->
        UpdateProjectAttributes(
            __typename = reader.readString(UpdateProjectAttributes.FIELDS[0])!!,
            json = reader.readCustomType<JsonElement>(
                UpdateProjectAttributes.FIELDS[1] as ResponseField.CustomTypeField)!!) })
  }

  class UpdateProjectAttributesOperationName : OperationName {
    override fun name(): String = "UpdateProjectAttributes"
  }

  companion object {
    /**
     * The selection here must stay in step with UpdateProjectAttributes.FIELDS: __typename first,
     * then json.
     */
    @JvmField
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation UpdateProjectAttributes(${'$'}token: String!, ${'$'}project_uuid: String!, ${'$'}project_attributes: JSON!) {
        |  updateProjectAttributes(token: ${'$'}token, project_uuid: ${'$'}project_uuid, project_attributes: ${'$'}project_attributes) {
        |    __typename
        |    json
        |  }
        |}
        """.trimMargin())

    @JvmField
    val OPERATION_NAME: OperationName = UpdateProjectAttributesOperationName()
  }
}
