/*
 * Builds the UpdatePhoneNumber GraphQL mutation: it sends a token, a phone number and an optional
 * resent flag, always with platform MOBILE, and reads back the required digit count from a
 * precondition object. Variables leave through valueMap and UpdatePhoneNumberMarshaller, and both
 * leave out resent when it is absent. UpdatePhoneNumberResponseMapper rebuilds Data from the
 * response, reading the FIELDS arrays by index.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.GraphQLOperation
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

/**
 * resent is an Apollo Input, so callers can leave it absent, which is not the same as sending it
 * with a null value.
 */
data class UpdatePhoneNumberMutation(
  val token: String,
  val number: String,
  val resent: Input<Boolean>
) : GraphQLOperation<UpdatePhoneNumberMutation.Data, UpdatePhoneNumberMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["token"] = token
      result["number"] = number
      // Only a defined Input is added; when resent is absent the map has no resent key at all, so
      // the variable is simply not provided.
      if (resent.defined) {
        result["resent"] = resent.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller = UpdatePhoneNumberMarshaller(this@UpdatePhoneNumberMutation)
  }

  /**
   * * Serializes this operation into a request body
   */
  override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersist,
      withQueryDocument, scalarTypeAdapters)

  /**
   * * Wrap operation's raw response data into instance of operation's data class
   */
  override fun wrapData(data: UpdatePhoneNumberMutation.Data?): UpdatePhoneNumberMutation.Data? = data

  /**
   * * Operation's id
   */
  override fun operationId(): String =
      "5d4e2289228342fca6ce5d50db561a4200836775991dc72c5ef653bb2c76ab6f"

  /**
   * * ResponseFieldMapper transforms raw response data into operation's data class instance
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = UpdatePhoneNumberResponseMapper()

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * number_of_digit is required, so a response without it throws at its !! in the mapper.
   */
  data class Precondition(
    val __typename: String,
    val number_of_digit: Int
  ) {
    companion object {
      @JvmField
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("number_of_digit", "number_of_digit", null, false, null)
      )
    }
  }

  data class UpdatePhoneNumber(
    val __typename: String,
    val precondition: Precondition
  ) {
    companion object {
      @JvmField
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("precondition", "precondition", null, false, null)
      )
    }
  }

  data class Data(
    val updatePhoneNumber: UpdatePhoneNumber?
  ) : BaseOperation.Data {
    companion object {
      /**
       * The server argument phone_number takes the variable number. platform is the fixed enum
       * value MOBILE rather than a variable, so callers cannot change it.
       */
      @JvmField
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(responseName = "updatePhoneNumber",
            fieldName = "updatePhoneNumber",
            arguments = mapOf(
            "token" to mapOf("kind" to "Variable",
        "variableName" to "token"), "phone_number" to mapOf("kind" to "Variable",
        "variableName" to "number"), "resent" to mapOf("kind" to "Variable",
        "variableName" to "resent"), "platform" to "MOBILE"),
            optional = true,
            conditions = listOf()))
    }
  }

  class UpdatePhoneNumberResponseMapper : ResponseFieldMapper<Data> {
    /**
     * precondition is read with !! after its nested readObject, so a null precondition throws. A
     * null updatePhoneNumber only leaves Data.updatePhoneNumber null.
     */
    override fun map(reader: ResponseReader): Data = Data(
        updatePhoneNumber =
            reader.readObject<UpdatePhoneNumber>(Data.FIELDS[0]) { reader ->
              UpdatePhoneNumber(
                  __typename = reader.readString(UpdatePhoneNumber.FIELDS[0])!!,
                  precondition = reader.readObject<Precondition>(UpdatePhoneNumber.FIELDS[1]) { reader ->
                    Precondition(
                        __typename = reader.readString(Precondition.FIELDS[0])!!,
                        number_of_digit = reader.readInt(Precondition.FIELDS[1])!!)
                  }!!)
            }
        )
  }

  class UpdatePhoneNumberMarshaller(val operation: UpdatePhoneNumberMutation) :
      InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      writer.writeString("token", operation.token)
      writer.writeString("number", operation.number)
      // This is the same defined check as in valueMap, which keeps the written variables and the
      // map in step. writeBoolean receives the Input's value, which may itself be null.
      if (operation.resent.defined) {
        writer.writeBoolean("resent", operation.resent.value)
      }
    }
  }

  /**
   * The name returned must match the mutation name in QUERY_DOCUMENT.
   */
  class UpdatePhoneNumberOperationName : OperationName {
    override fun name(): String = "UpdatePhoneNumber"
  }

  companion object {
    /**
     * $resent is declared as Boolean without !, and GraphQL allows a nullable variable to be
     * omitted, which is what the defined checks above depend on.
     */
    @JvmField
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation UpdatePhoneNumber(${'$'}token: String!, ${'$'}number: String!, ${'$'}resent: Boolean) {
        |  updatePhoneNumber(token: ${'$'}token, phone_number: ${'$'}number, resent: ${'$'}resent, platform: MOBILE) {
        |    __typename
        |    precondition {
        |      __typename
        |      number_of_digit
        |    }
        |  }
        |}
        """.trimMargin())

    @JvmField
    val OPERATION_NAME: OperationName = UpdatePhoneNumberOperationName()
  }
}
