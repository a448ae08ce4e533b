/*
 * Removes cart items by hash key, given a token and a store code, as a GraphQL mutation, and reads
 * the server's reply into nested data classes. The constructor arguments feed the variables
 * object, which is used both as a value map and as a marshaller. composeRequestBody hands the
 * whole operation to OperationRequestBodyComposer. The reply is read through responseFieldMapper
 * into Data, then RemoveCartItem, then Free_prints and a list of Cart_item, each holding a
 * Free_prints1. Each class reads its fields by position in its FIELDS array, so the array order
 * and the read indices must stay in step.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.GraphQLOperation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import okio.ByteString
import java.io.IOException

data class RemoveCartItemMutation(
  val token: String,
  val store: String,
  val cartItemsHashKeys: List<String?>
) : GraphQLOperation<RemoveCartItemMutation.Data, RemoveCartItemMutation.Data, Operation.Variables> {
  // Built once per instance and handed out by variables().
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Returns a new map on each call, keyed by the same names as the dollar variables declared in
    // QUERY_DOCUMENT, so renaming a key here breaks the binding to the mutation.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["token"] = this@RemoveCartItemMutation.token
      result["store"] = this@RemoveCartItemMutation.store
      result["cartItemsHashKeys"] = this@RemoveCartItemMutation.cartItemsHashKeys
      return result
    }

    // Writes the same three values as valueMap in wire form; the two paths must list the same
    // names.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeString("token", this@RemoveCartItemMutation.token)
      writer.writeString("store", this@RemoveCartItemMutation.store)
      // Each hash key is written in list order, and null entries are passed to writeString
      // unchanged, as the [String] element type allows. For listOf("a", null), two items are
      // written, and an empty list writes an empty list.
      writer.writeList("cartItemsHashKeys") { listItemWriter ->
        this@RemoveCartItemMutation.cartItemsHashKeys.forEach { value ->
          listItemWriter.writeString(value)
        }
      }
    }
  }

  /**
   * Every instance returns the same constant identifier, whatever its variables.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * All the work is delegated to the composer, which is given this operation and both flags
   * unchanged; an IOException it throws reaches the caller.
   */
  @Throws(IOException::class)
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  /**
   * Data is both the raw and the wrapped type, so no conversion is needed and a null stays null.
   */
  override fun wrapData(data: RemoveCartItemMutation.Data?): RemoveCartItemMutation.Data? = data

  /**
   * Reading starts at the root Data, which reads every nested object in turn.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
    Data(reader)
  }

  override fun variables(): Operation.Variables = variables

  /**
   * Shape of the free_prints object that sits directly under removeCartItem.
   */
  data class Free_prints(
    val __typename: String,
    val usage: Int?,
    val balance_after: Int?,
    val discount_amount: Double?,
    val product_family_id: Int?
  ) {
    companion object {
      /**
       * Positions 0 to 4 are the indices read by invoke below. Only __typename is flagged as not
       * optional; the other four may come back null.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("usage", "usage", null, true, null),
        ResponseField.forInt("balance_after", "balance_after", null, true, null),
        ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
        ResponseField.forInt("product_family_id", "product_family_id", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Free_prints = reader.run {
        // The !! throws NullPointerException if __typename is missing, while any other missing
        // field simply becomes null.
        Free_prints(
            __typename = readString(FIELDS[0])!!,
            usage = readInt(FIELDS[1]),
            balance_after = readInt(FIELDS[2]),
            discount_amount = readDouble(FIELDS[3]),
            product_family_id = readInt(FIELDS[4])
        )
      }
    }
  }

  /**
   * Same fields and reading order as Free_prints, but used for the free_prints nested inside each
   * cart item.
   */
  data class Free_prints1(
    val __typename: String,
    val usage: Int?,
    val balance_after: Int?,
    val discount_amount: Double?,
    val product_family_id: Int?
  ) {
    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("usage", "usage", null, true, null),
        ResponseField.forInt("balance_after", "balance_after", null, true, null),
        ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
        ResponseField.forInt("product_family_id", "product_family_id", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Free_prints1 = reader.run {
        Free_prints1(
            __typename = readString(FIELDS[0])!!,
            usage = readInt(FIELDS[1]),
            balance_after = readInt(FIELDS[2]),
            discount_amount = readDouble(FIELDS[3]),
            product_family_id = readInt(FIELDS[4])
        )
      }
    }
  }

  /**
   * One entry of the cart_items list; hash_key and the nested free_prints may each be null.
   */
  data class Cart_item(
    val __typename: String,
    val hash_key: String?,
    val free_prints: Free_prints1?
  ) {
    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("hash_key", "hash_key", null, true, null),
        ResponseField.forObject("free_prints", "free_prints", null, true, null)
      )

      /**
       * The nested free_prints is read only through its own FIELDS, with Free_prints1 building the
       * object.
       */
      operator fun invoke(reader: ResponseReader): Cart_item = reader.run {
        Cart_item(
            __typename = readString(FIELDS[0])!!,
            hash_key = readString(FIELDS[1]),
            free_prints = readObject<Free_prints1>(FIELDS[2]) { reader ->
              Free_prints1(reader)
            }
        )
      }
    }
  }

  /**
   * Result object of the mutation, holding the top-level free_prints and the cart_items list.
   */
  data class RemoveCartItem(
    val __typename: String,
    val free_prints: Free_prints?,
    val cart_items: List<Cart_item?>?
  ) {
    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("free_prints", "free_prints", null, true, null),
        ResponseField.forList("cart_items", "cart_items", null, true, null)
      )

      /**
       * A null cart_items list stays null rather than becoming empty, and entries in the list may
       * be null too.
       */
      operator fun invoke(reader: ResponseReader): RemoveCartItem = reader.run {
        RemoveCartItem(
            __typename = readString(FIELDS[0])!!,
            free_prints = readObject<Free_prints>(FIELDS[1]) { reader ->
              Free_prints(reader)
            },
            // Each list entry is read as a nested cart item object.
            cart_items = readList<Cart_item>(FIELDS[2]) { reader ->
              reader.readObject<Cart_item> { reader ->
                Cart_item(reader)
              }
            }
        )
      }
    }
  }

  /**
   * Root of the response; the removeCartItem field may be null.
   */
  data class Data(
    val removeCartItem: RemoveCartItem?
  ) : BaseOperation.Data {
    companion object {
      /**
       * The arguments map ties each argument name in the mutation to a variable name. For example,
       * store_code takes the value of the store variable, so the argument names and the variable
       * names here need not match.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("removeCartItem", "removeCartItem", mapOf(
          "token" to mapOf(
            "kind" to "Variable",
            "variableName" to "token"
          ),
          "store_code" to mapOf(
            "kind" to "Variable",
            "variableName" to "store"
          ),
          "cart_item_hash_keys" to mapOf(
            "kind" to "Variable",
            "variableName" to "cartItemsHashKeys"
          )
        ), true, null)
      )

      /**
       * Reads the single root field and passes the reader down into RemoveCartItem.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(removeCartItem = readObject<RemoveCartItem>(FIELDS[0]) { reader ->
          RemoveCartItem(reader)
        })
      }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "5d4acd8ed107e56b4b0076d115ad8d4de70abbd476fc17f9d68c4b941f903dc0"

    /**
     * The dollar-sign template writes a literal dollar, because a bare $token would be read as a
     * Kotlin string template. trimMargin strips the leading bar, and then the document is
     * minified.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation RemoveCartItem(${'$'}token: String!, ${'$'}store: String!, ${'$'}cartItemsHashKeys: [String]!) {
        |  removeCartItem(token: ${'$'}token, store_code: ${'$'}store, cart_item_hash_keys: ${'$'}cartItemsHashKeys) {
        |    __typename
        |    free_prints {
        |      __typename
        |      usage
        |      balance_after
        |      discount_amount
        |      product_family_id
        |    }
        |    cart_items {
        |      __typename
        |      hash_key
        |      free_prints {
        |        __typename
        |        usage
        |        balance_after
        |        discount_amount
        |        product_family_id
        |      }
        |    }
        |  }
        |}
        """.trimMargin()
    )

    /**
     * Returns the same name that appears after the mutation keyword in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RemoveCartItem"
    }
  }
}
