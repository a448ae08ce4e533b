/*
 * Describes one GraphQL query that fetches product families: it turns the query's arguments into
 * request variables, and turns the JSON response into typed Kotlin objects. The constructor values
 * feed the variables object built in init, and both its valueMap and its marshaller read them.
 * composeRequestBody hands this operation, with QUERY_DOCUMENT and operationId, to the Apollo
 * request composer. On the way back, responseFieldMapper supplies a mapper that walks the response
 * four levels deep, using each nested class's RESPONSE_FIELDS array to find fields. Those arrays,
 * the constructor argument order and the query text must stay in step, because the mapper reads
 * fields by index.
 */
package com.ixritra.android

import graphql.QueryOperation
import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * ids is an Input so the caller can leave it out entirely; the four String values are always sent
 * because the query declares them non-null (String!).
 */
data class AllProductFamiliesQuery(
    public val ids: Input<List<Int>>,
    public val store: String,
    public val currency: String,
    public val pbxSessionId: String,
    public val language: String
) : QueryOperation<AllProductFamiliesQuery.AllProductFamiliesData, AllProductFamiliesQuery.AllProductFamiliesData, Operation.Variables> {
  @Transient
  public val variables: Operation.Variables

  init {
    this.variables = object : Operation.Variables() {
      public override fun valueMap(): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        // Only a defined Input adds the key. An absent ids leaves "ids" out of the map, while a
        // defined Input holding null puts "ids" -> null, so "not given" and "given as null" stay
        // distinct in the request.
        if (ids.defined) {
          result["ids"] = ids.value
        }
        result["store"] = store
        result["currency"] = currency
        result["pbxSessionId"] = pbxSessionId
        result["language"] = language
        return result
      }

      public override fun marshaller(): InputFieldMarshaller =
          InputFieldMarshaller({ writer ->
        if (ids.defined) {
          writer.writeList("ids", ids.value?.let { AllProductFamiliesQuery.AllProductFamiliesIdsMarshaller(it) })
        }
        writer.writeString("store", store)
        writer.writeString("currency", currency)
        writer.writeString("pbxSessionId", pbxSessionId)
        writer.writeString("language", language)
      })
    }
  }

  public override fun name(): OperationName = OPERATION

  public override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data and wrapped data are the same type here, so the parsed value is returned as is, including
   * null.
   */
  public override fun wrapData(`data`: AllProductFamiliesQuery.AllProductFamiliesData?): AllProductFamiliesQuery.AllProductFamiliesData? =
      `data`

  public override fun responseFieldMapper(): ResponseFieldMapper<AllProductFamiliesQuery.AllProductFamiliesData>
      = AllProductFamiliesDataFieldMapper()

  /**
   * Delegates entirely to OperationRequestBodyComposer, passing the flags and adapters through
   * unchanged; this class adds no request-building logic of its own.
   */
  public override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      scalarTypeAdapters = scalarTypeAdapters,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument
  )

  /**
   * A fixed identifier for this operation, returned unchanged whatever the variable values are.
   */
  public override fun operationId(): String = "59d2246e6895b7b351b91fad27aee6c8a275b08240b0810836f351c6c7bae06e"

  public override fun variables(): Operation.Variables = variables

  public class AllProductFamiliesIdsMarshaller(
    private val ids: List<Int>,
  ) : InputFieldWriter.ListWriter {
    /**
     * Writes the integers in list order, one item each; an empty ids list still reaches writeList
     * with a marshaller that simply writes nothing.
     */
    public override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
      for (item in ids) {
        listItemWriter.writeInt(item)
      }
    }
  }

  public class AllProductFamiliesOperation : OperationName {
    public override fun name(): String = "AllProductFamilies"
  }

  public class AllProductFamiliesDataFieldMapper : ResponseFieldMapper<AllProductFamiliesData> {
    /**
     * Each readObject block builds one level: a family, then an attribute, then either an
     * attribute's additional field or a value, and finally a value's additional field. Fields
     * declared non-null are forced with !!, so a null there throws NullPointerException and aborts
     * the whole mapping. Only the id and value of the two additional-field types stay nullable.
     * Every nested list may itself be null and is kept as null by ?.map, but a null element inside
     * a list is forced with it!! and also throws.
     */
    public override fun map(reader: ResponseReader): AllProductFamiliesData {
      val allProductFamilies = reader.readList(AllProductFamiliesData.RESPONSE_FIELDS[0]) { familyItem ->
        familyItem.readObject { familyReader ->
          AllProductFamily(
            familyReader.readString(AllProductFamily.RESPONSE_FIELDS[0])!!,
            familyReader.readString(AllProductFamily.RESPONSE_FIELDS[1])!!,
            familyReader.readString(AllProductFamily.RESPONSE_FIELDS[2])!!,
            familyReader.readList(AllProductFamily.RESPONSE_FIELDS[3]) { attributeItem ->
              attributeItem.readObject { attributeReader ->
                Attribute(
                  attributeReader.readString(Attribute.RESPONSE_FIELDS[0])!!,
                  attributeReader.readString(Attribute.RESPONSE_FIELDS[1])!!,
                  attributeReader.readString(Attribute.RESPONSE_FIELDS[2])!!,
                  attributeReader.readList(Attribute.RESPONSE_FIELDS[3]) { fieldItem ->
                    fieldItem.readObject { fieldReader ->
                      AdditionalField2(
                        fieldReader.readString(AdditionalField2.RESPONSE_FIELDS[0])!!,
                        fieldReader.readString(AdditionalField2.RESPONSE_FIELDS[1]),
                        fieldReader.readString(AdditionalField2.RESPONSE_FIELDS[2])
                      )
                    }
                  }?.map { it!! },
                  attributeReader.readList(Attribute.RESPONSE_FIELDS[4]) { valueItem ->
                    valueItem.readObject { valueReader ->
                      AttributeValue2(
                        valueReader.readString(AttributeValue2.RESPONSE_FIELDS[0])!!,
                        valueReader.readString(AttributeValue2.RESPONSE_FIELDS[1])!!,
                        valueReader.readString(AttributeValue2.RESPONSE_FIELDS[2])!!,
                        valueReader.readList(AttributeValue2.RESPONSE_FIELDS[3]) { nodeItem ->
                          nodeItem.readObject { nodeReader ->
                            AdditionalFieldNode(
                              nodeReader.readString(AdditionalFieldNode.RESPONSE_FIELDS[0])!!,
                              nodeReader.readString(AdditionalFieldNode.RESPONSE_FIELDS[1]),
                              nodeReader.readString(AdditionalFieldNode.RESPONSE_FIELDS[2])
                            )
                          }
                        }?.map { it!! }
                      )
                    }
                  }?.map { it!! }
                )
              }
            }?.map { it!! }
          )
        }
      }
      // A missing allProductFamilies list stays null; a response holding two families yields a
      // list of two AllProductFamily objects in response order.
      return AllProductFamiliesData(allProductFamilies?.map { it!! })
    }
  }

  public data class AllProductFamiliesData(
    public val allProductFamilies: List<AllProductFamily>?,
  ) : BaseOperation.Data {
    // Printed under the schema type name.
    public override fun toString(): String = "Data(allProductFamilies=$allProductFamilies)"

    public companion object {
      /**
       * Each argument entry tells the library to fill that argument from a named variable. The
       * keys are the argument names used in the query, so pbx_session_id is taken from the
       * variable pbxSessionId. The true flag marks the list as nullable, matching
       * AllProductFamiliesData's List type.
       */
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("allProductFamilies", "allProductFamilies", mapOf(
          "ids" to mapOf("kind" to "Variable", "variableName" to "ids"),
          "store" to mapOf("kind" to "Variable", "variableName" to "store"),
          "currency" to mapOf("kind" to "Variable", "variableName" to "currency"),
          "pbx_session_id" to mapOf("kind" to "Variable", "variableName" to "pbxSessionId"),
          "language" to mapOf("kind" to "Variable", "variableName" to "language")
        ), true, emptyList())
      )
    }
  }

  public data class AllProductFamily(
    public val __typename: String,
    public val id: String,
    public val productType: String,
    public val attributes: List<Attribute>?,
  ) {
    public companion object {
      /**
       * Order matters: the mapper reads these by index 0 to 3, in the same order as the
       * constructor parameters, so adding a field means updating both. Only attributes is marked
       * optional, and it is the one field the mapper leaves nullable.
       */
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, false, null),
        ResponseField.forString("productType", "productType", null, false, null),
        ResponseField.forList("attributes", "attributes", null, true, null)
      )
    }
  }

  public data class Attribute(
    public val __typename: String,
    public val id: String,
    public val displayName: String,
    public val additionalFields: List<AdditionalField2>?,
    public val values: List<AttributeValue2>?,
  ) {
    public companion object {
      /**
       * Indices 3 and 4 are the two nested lists, which the mapper reads as additionalFields and
       * values respectively; both are optional.
       */
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, false, null),
        ResponseField.forString("displayName", "displayName", null, false, null),
        ResponseField.forList("additionalFields", "additionalFields", null, true, null),
        ResponseField.forList("values", "values", null, true, null)
      )
    }
  }

  public data class AdditionalField2(
    public val __typename: String,
    public val id: String?,
    public val `value`: String?,
  ) {
    // Printed under the schema type name.
    public override fun toString(): String = "AdditionalField(__typename=$__typename, id=$id, value=$value)"

    public companion object {
      /**
       * id and value are optional here, matching the mapper, which reads them without !!.
       */
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, true, null),
        ResponseField.forString("value", "value", null, true, null)
      )
    }
  }

  public data class AttributeValue2(
    public val __typename: String,
    public val id: String,
    public val displayName: String,
    public val additionalFields: List<AdditionalFieldNode>?,
  ) {
    // Printed under the schema type name.
    public override fun toString(): String =
        "Value(__typename=$__typename, id=$id, displayName=$displayName, additionalFields=$additionalFields)"

    public companion object {
      /**
       * Same index contract as Attribute, with index 3 being the nested additionalFields list.
       */
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, false, null),
        ResponseField.forString("displayName", "displayName", null, false, null),
        ResponseField.forList("additionalFields", "additionalFields", null, true, null)
      )
    }
  }

  public data class AdditionalFieldNode(
    public val __typename: String,
    public val id: String?,
    public val `value`: String?,
  ) {
    // Printed under the schema type name.
    public override fun toString(): String = "AdditionalField1(__typename=$__typename, id=$id, value=$value)"

    public companion object {
      /**
       * Same layout as AdditionalField2's fields, kept as a separate array because it describes
       * the fields nested under a value rather than under an attribute.
       */
      public val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, true, null),
        ResponseField.forString("value", "value", null, true, null)
      )
    }
  }

  public companion object {
    /**
     * trimMargin strips each line up to its | mark, and ${'$'} inserts a literal dollar sign,
     * since a raw string has no other escape for it; the result then goes through
     * QueryDocumentMinifier. The field selection here must match the RESPONSE_FIELDS arrays field
     * for field, or the mapper will look up names the response lacks.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
          |query AllProductFamilies(${'$'}ids: [Int], ${'$'}store: String!, ${'$'}currency: String!, ${'$'}pbxSessionId: String!, ${'$'}language: String!) {
          |  allProductFamilies(ids: ${'$'}ids, store: ${'$'}store, currency: ${'$'}currency, pbx_session_id: ${'$'}pbxSessionId, language: ${'$'}language) {
          |    __typename
          |    id
          |    productType
          |    attributes {
          |      __typename
          |      id
          |      displayName
          |      additionalFields {
          |        __typename
          |        id
          |        value
          |      }
          |      values {
          |        __typename
          |        id
          |        displayName
          |        additionalFields {
          |          __typename
          |          id
          |          value
          |        }
          |      }
          |    }
          |  }
          |}
          """.trimMargin()
      )

    /**
     * Single shared instance returned by name(); its name matches the operation name in
     * QUERY_DOCUMENT.
     */
    public val OPERATION: OperationName = AllProductFamiliesOperation()
  }
}
