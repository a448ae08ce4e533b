/*
 * Builds the UpdateCountryCode GraphQL mutation: it sends a token and a country code, then reads
 * back the updated user's country, store and store currency. Outgoing values take two routes. The
 * variables object returns them as a map and hands out UpdateCountryCodeMarshaller to write them,
 * while composeRequestBody passes the whole operation to OperationRequestBodyComposer. On the way
 * back, UpdateCountryCodeResponseMapper reads the response by index through the FIELDS arrays of
 * Data, UpdateUser and Store_currency. Each array's order must therefore match the mapper's reads
 * and the selection in QUERY_DOCUMENT.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.GraphQLOperation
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
 * As a data class, equality and hashing use only token and countryCode; the variables field below
 * is not part of them.
 */
data class UpdateCountryCodeMutation(
  val token: String,
  val countryCode: String
) : GraphQLOperation<UpdateCountryCodeMutation.Data, UpdateCountryCodeMutation.Data, Operation.Variables> {
  /**
   * Kotlin's JVM transient annotation keeps this field out of Java serialization of the operation.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      // Keys are the variable names declared in QUERY_DOCUMENT, not the server's argument names,
      // so countryCode stays camel-case here while the server argument is country_code.
      val result = mutableMapOf<String, Any?>()
      result["token"] = token
      result["countryCode"] = countryCode
      return result
    }

    // The marshaller is bound to the enclosing mutation instance, so the values it writes are the
    // same ones valueMap returns.
    override fun marshaller(): InputFieldMarshaller = UpdateCountryCodeMarshaller(this@UpdateCountryCodeMutation)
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
  override fun wrapData(data: UpdateCountryCodeMutation.Data?): UpdateCountryCodeMutation.Data? = data

  /**
   * * Operation's id
   */
  override fun operationId(): String =
      "1660adc2acc4dd9773a677720c8eaa88877d7d1311eb85fa1da5a8d4dfb8cea0"

  /**
   * * ResponseFieldMapper transforms raw response data into operation's data class instance
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = UpdateCountryCodeResponseMapper()

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Every property is required here, matching the false optional flag on each FIELDS entry.
   */
  data class Store_currency(
    val __typename: String,
    val id: Int,
    val code: String,
    val name: String,
    val symbol: String,
    val decimal_places: Int
  ) {
    companion object {
      /**
       * The mapper reads FIELDS[0] through FIELDS[5] by position, so inserting or reordering an
       * entry shifts every read.
       */
      @JvmField
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("id", "id", null, false, null),
        ResponseField.forString("code", "code", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forString("symbol", "symbol", null, false, null),
        ResponseField.forInt("decimal_places", "decimal_places", null, false, null)
      )
    }
  }

  /**
   * Only country_code and country_display_name may be null, matching the true optional flags at
   * indices 1 and 2 of FIELDS.
   */
  data class UpdateUser(
    val __typename: String,
    val country_code: String?,
    val country_display_name: String?,
    val store: String,
    val store_display_name: String,
    val store_currency: Store_currency
  ) {
    companion object {
      @JvmField
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("country_code", "country_code", null, true, null),
        ResponseField.forString("country_display_name", "country_display_name", null, true, null),
        ResponseField.forString("store", "store", null, false, null),
        ResponseField.forString("store_display_name", "store_display_name", null, false, null),
        ResponseField.forObject("store_currency", "store_currency", null, false, null)
      )
    }
  }

  /**
   * updateUser is nullable because its field is marked optional, so a null result gives Data with
   * updateUser null rather than an error.
   */
  data class Data(
    val updateUser: UpdateUser?
  ) : BaseOperation.Data {
    companion object {
      /**
       * The arguments map ties the server argument country_code to the variable countryCode,
       * mirroring the call in QUERY_DOCUMENT.
       */
      @JvmField
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(responseName = "updateUser",
            fieldName = "updateUser",
            arguments = mapOf(
            "token" to mapOf("kind" to "Variable",
        "variableName" to "token"), "country_code" to mapOf("kind" to "Variable",
        "variableName" to "countryCode")),
            optional = true,
            conditions = listOf()))
    }
  }

  class UpdateCountryCodeResponseMapper : ResponseFieldMapper<Data> {
    /**
     * Reads nested objects depth-first, from Data to UpdateUser to Store_currency, each through
     * its own reader lambda. Required values use !!, so a missing one throws NullPointerException
     * during mapping. For example, a null store_currency fails at the !! after the inner
     * readObject, while a null country_code is kept as null.
     */
    override fun map(reader: ResponseReader): Data = Data(
        updateUser =
            reader.readObject<UpdateUser>(Data.FIELDS[0]) { reader ->
              UpdateUser(
                  __typename = reader.readString(UpdateUser.FIELDS[0])!!,
                  country_code = reader.readString(UpdateUser.FIELDS[1]),
                  country_display_name = reader.readString(UpdateUser.FIELDS[2]),
                  store = reader.readString(UpdateUser.FIELDS[3])!!,
                  store_display_name = reader.readString(UpdateUser.FIELDS[4])!!,
                  store_currency = reader.readObject<Store_currency>(UpdateUser.FIELDS[5]) { reader ->
                    Store_currency(
                        __typename = reader.readString(Store_currency.FIELDS[0])!!,
                        id = reader.readInt(Store_currency.FIELDS[1])!!,
                        code = reader.readString(Store_currency.FIELDS[2])!!,
                        name = reader.readString(Store_currency.FIELDS[3])!!,
                        symbol = reader.readString(Store_currency.FIELDS[4])!!,
                        decimal_places = reader.readInt(Store_currency.FIELDS[5])!!)
                  }!!)
            }
        )
  }

  /**
   * Writes the same two variables as valueMap, under the same keys, both as strings.
   */
  class UpdateCountryCodeMarshaller(val operation: UpdateCountryCodeMutation) : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      writer.writeString("token", operation.token)
      writer.writeString("countryCode", operation.countryCode)
    }
  }

  /**
   * The name returned must equal the name after the mutation keyword in QUERY_DOCUMENT.
   */
  class UpdateCountryCodeOperationName : OperationName {
    override fun name(): String = "UpdateCountryCode"
  }

  companion object {
    /**
     * The ${'$'} form produces a literal dollar sign, since a bare dollar starts a Kotlin string
     * template. trimMargin strips everything up to each leading bar, and the text is minified once
     * when the companion initializes.
     */
    @JvmField
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation UpdateCountryCode(${'$'}token: String!, ${'$'}countryCode: String!) {
        |  updateUser(token: ${'$'}token, country_code: ${'$'}countryCode) {
        |    __typename
        |    country_code
        |    country_display_name
        |    store
        |    store_display_name
        |    store_currency {
        |      __typename
        |      id
        |      code
        |      name
        |      symbol
        |      decimal_places
        |    }
        |  }
        |}
        """.trimMargin())

    @JvmField
    val OPERATION_NAME: OperationName = UpdateCountryCodeOperationName()
  }
}
