/*
 * Describes a GraphQL mutation that sends a token and a promotion id, then reads back the
 * collected voucher's code, name, expiry date and optional description. init builds a variables
 * object from the two constructor values, and composeRequestBody hands the operation to the Apollo
 * composer. CollectVoucherDataFieldMapper then turns the response into CollectVoucherData, using
 * the RESPONSE_FIELDS arrays by index.
 */
package com.ixritra.android

import graphql.GraphQLOperation
import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

data class CollectVoucherMutation(
    public val token: String,
    public val promotionId: Int
  ) : GraphQLOperation<CollectVoucherMutation.CollectVoucherData, CollectVoucherMutation.CollectVoucherData, Operation.Variables> {
  @Transient
  public val variables: Operation.Variables

  public override fun operationId(): String = "622217a670e27e493638e9343f3b87d76da9885fa72f0663790f016d028fb8a7"

  public override fun queryDocument(): String = QUERY_DOCUMENT

  public override fun name(): OperationName = OPERATION

  public override fun wrapData(`data`: CollectVoucherMutation.CollectVoucherData?): CollectVoucherMutation.CollectVoucherData? = `data`

  public override fun responseFieldMapper(): ResponseFieldMapper<CollectVoucherMutation.CollectVoucherData>
      = CollectVoucherDataFieldMapper()

  public override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      scalarTypeAdapters = scalarTypeAdapters,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument
  )

  public override fun variables(): Operation.Variables = variables

  init {
    this.variables = object : Operation.Variables() {
      public override fun valueMap(): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        // Both variables are non-null in the mutation (String! and Int!), so unlike an Input they
        // are always added.
        result["token"] = token
        result["promotionId"] = promotionId
        return result
      }

      public override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller({ writer ->
            writer.writeString("token", token)
            // promotionId goes out as an integer under the variable name promotionId; the argument
            // it feeds is named promotion_id, as the arguments map in CollectVoucherData records.
            writer.writeInt("promotionId", promotionId)
          })
    }
  }

  public class CollectVoucherDataFieldMapper : ResponseFieldMapper<CollectVoucherData> {
    public override fun map(reader: ResponseReader): CollectVoucherData {
      // A null collectVoucher object is allowed and passes through as null. Inside it, the
      // required strings are forced with !!, so a missing __typename, voucher_code, name or
      // expiry_date throws NullPointerException; only description may be null.
      val collectVoucher = reader.readObject(CollectVoucherData.RESPONSE_FIELDS[0]) { voucherReader ->
        CollectVoucher(
          voucherReader.readString(CollectVoucher.RESPONSE_FIELDS[0])!!,
          voucherReader.readString(CollectVoucher.RESPONSE_FIELDS[1])!!,
          voucherReader.readString(CollectVoucher.RESPONSE_FIELDS[2])!!,
          voucherReader.readString(CollectVoucher.RESPONSE_FIELDS[3])!!,
          voucherReader.readString(CollectVoucher.RESPONSE_FIELDS[4])
        )
      }
      return CollectVoucherData(collectVoucher)
    }
  }

  public data class CollectVoucherData(
    public val collectVoucher: CollectVoucher?,
  ) : BaseOperation.Data {
    // Printed under the schema type name.
    public override fun toString(): String = "Data(collectVoucher=$collectVoucher)"

    public companion object {
      /**
       * Fills the query argument promotion_id from the variable promotionId and token from token;
       * the true flag marks the result object as nullable.
       */
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("collectVoucher", "collectVoucher", mapOf(
          "token" to mapOf("kind" to "Variable", "variableName" to "token"),
          "promotion_id" to mapOf("kind" to "Variable", "variableName" to "promotionId")
        ), true, emptyList())
      )
    }
  }

  public data class CollectVoucher(
    public val __typename: String,
    public val voucher_code: String,
    public val name: String,
    public val expiry_date: String,
    public val description: String?,
  ) {
    public companion object {
      /**
       * Read by the mapper at indices 0 to 4 in constructor order; index 4, description, is the
       * only optional one.
       */
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("voucher_code", "voucher_code", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forString("expiry_date", "expiry_date", null, false, null),
        ResponseField.forString("description", "description", null, true, null)
      )
    }
  }

  public companion object {
    /**
     * Its selection must list the same five fields as CollectVoucher.RESPONSE_FIELDS, and ${'$'}
     * yields the literal dollar signs of the variable names.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
          |mutation collectVoucher(${'$'}token: String!, ${'$'}promotionId: Int!) {
          |  collectVoucher(token: ${'$'}token, promotion_id: ${'$'}promotionId) {
          |    __typename
          |    voucher_code
          |    name
          |    expiry_date
          |    description
          |  }
          |}
          """.trimMargin()
      )

    /**
     * An anonymous OperationName created once; its name matches the lower-case mutation name in
     * QUERY_DOCUMENT.
     */
    public val OPERATION: OperationName = object : OperationName {
      public override fun name(): String = "collectVoucher"
    }
  }
}
