/*
 * Defines the "addToCart" GraphQL mutation for an Apollo client. The four constructor values
 * become request variables through a marshaller or a value map, and the request body is built by
 * OperationRequestBodyComposer. The response is parsed into Data, which holds AddToCart, which in
 * turn holds FreePrints and a list of CartItem. Each reader call uses a position in the matching
 * FIELDS array, and those positions follow the selection order in QUERY_DOCUMENT. If a field is
 * added, moved or removed, the document, the FIELDS arrays, the constructors and the mapper must
 * all change together.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import graphql.BaseOperation
import graphql.GraphQLOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseFieldMapper

/**
 * Only the four constructor properties take part in equals, hashCode and copy. The variables field
 * below is declared in the body, so it is left out of them.
 */
data class AddToCartMutation(val token: String, val projectUuid: String, val voucherCode: Input<String>, val upsellId: Input<Int>) : GraphQLOperation<AddToCartMutation.Data, AddToCartMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun operationId(): String = OPERATION_ID

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {

    override fun marshaller(): InputFieldMarshaller {
      // token and projectUuid are non-null and match the String! variables in the document, so
      // they are always written.
      return InputFieldMarshaller { writer ->
        writer.writeString("token", token)
        writer.writeString("projectUuid", projectUuid)
        // voucherCode and upsellId are written only when they are defined; otherwise the key is
        // left out entirely rather than written.
        if (voucherCode.defined) {
          // If voucherCode is defined but holds null, that null still goes to the writer. The key
          // is then present with no value, which differs from leaving the key out.
          writer.writeString("voucherCode", voucherCode.value)
        }
        if (upsellId.defined) {
          writer.writeInt("upsellId", upsellId.value)
        }
      }
    }

    // This must stay in step with marshaller(). The LinkedHashMap keeps insertion order. For
    // example, with voucherCode undefined and upsellId defined as 3, the map is {token,
    // projectUuid, upsellId=3}.
    override fun valueMap(): Map<String, Any?> {
      val map = LinkedHashMap<String, Any?>()
      map["token"] = token
      map["projectUuid"] = projectUuid
      if (voucherCode.defined) {
        map["voucherCode"] = voucherCode.value
      }
      if (upsellId.defined) {
        map["upsellId"] = upsellId.value
      }
      return map
    }
  }

  override fun variables(): Operation.Variables = variables

  /**
   * Data serves as both the raw and the wrapped result type, so it is returned unchanged.
   */
  override fun wrapData(data: AddToCartMutation.Data?): AddToCartMutation.Data? = data

  override fun composeRequestBody(
      autoPersistQueries: Boolean,
      withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    // The composer reads name(), variables(), queryDocument() and operationId() from this
    // operation. The two flags decide whether the document text and the persisted-query id go into
    // the body.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data {
      // Each readX call takes FIELDS[i], and i must equal the position of the matching constructor
      // parameter. __typename is read with !!, so it throws if the value is absent, matching its
      // non-optional declaration. Other fields may be null.
      val d = Data(
          reader.readObject(Data.FIELDS[0]) { objectReader ->
            AddToCart(
                objectReader.readString(AddToCart.FIELDS[0])!!,
                objectReader.readInt(AddToCart.FIELDS[1]),
                objectReader.readString(AddToCart.FIELDS[2]),
                objectReader.readString(AddToCart.FIELDS[3]),
                objectReader.readInt(AddToCart.FIELDS[4]),
                objectReader.readInt(AddToCart.FIELDS[5]),
                objectReader.readString(AddToCart.FIELDS[6]),
                objectReader.readString(AddToCart.FIELDS[7]),
                objectReader.readInt(AddToCart.FIELDS[8]),
                objectReader.readDouble(AddToCart.FIELDS[9]),
                objectReader.readDouble(AddToCart.FIELDS[10]),
                objectReader.readDouble(AddToCart.FIELDS[11]),
                objectReader.readDouble(AddToCart.FIELDS[12]),
                objectReader.readDouble(AddToCart.FIELDS[13]),
                objectReader.readBoolean(AddToCart.FIELDS[14]),
                objectReader.readString(AddToCart.FIELDS[15]),
                objectReader.readString(AddToCart.FIELDS[16]),
                objectReader.readString(AddToCart.FIELDS[17]),
                objectReader.readString(AddToCart.FIELDS[18]),
                objectReader.readObject(AddToCart.FIELDS[19]) { freePrintsReader ->
                  FreePrints(
                      freePrintsReader.readString(FreePrints.FIELDS[0])!!,
                      freePrintsReader.readInt(FreePrints.FIELDS[1])
                  )
                },
                objectReader.readList(AddToCart.FIELDS[20]) { listItemReader ->
                  listItemReader.readObject { cartItemReader ->
                    CartItem(
                        cartItemReader.readString(CartItem.FIELDS[0])!!,
                        cartItemReader.readInt(CartItem.FIELDS[1]),
                        cartItemReader.readString(CartItem.FIELDS[2]),
                        cartItemReader.readDouble(CartItem.FIELDS[3]),
                        cartItemReader.readDouble(CartItem.FIELDS[4]),
                        cartItemReader.readInt(CartItem.FIELDS[5])
                    )
                  }
                }
            )
          }
      )
      // If the addToCart object is null in the response, readObject gives null and Data.addToCart
      // is null.
      return d
    }
  }

  /**
   * This shared instance returns "addToCart", the same name the mutation uses in QUERY_DOCUMENT.
   */
  override fun name(): OperationName = OPERATION_NAME

  class OperationName : com.apollographql.apollo.api.OperationName {
    override fun name(): String = "addToCart"
  }

  /**
   * addToCart is nullable because its field below is declared optional.
   */
  data class Data(val addToCart: AddToCart?) : BaseOperation.Data {
    companion object {
      /**
       * Each argument maps a server argument name to a variable by name. For example,
       * "project_uuid" takes its value from "projectUuid", which must match the key used in
       * marshaller() and valueMap().
       */
      val FIELDS = arrayOf(
          ResponseField.forObject(responseName = "addToCart",
              fieldName = "addToCart",
              arguments = mapOf("token" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "token"),"project_uuid" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "projectUuid"),"voucher_code" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "voucherCode"),"upsell_id" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "upsellId")),
              optional = true,
              conditions = emptyList()
          )
      )
    }
  }

  /**
   * Parameter order must match FIELDS indices 0 through 20 and the order of reads in the mapper.
   * Only __typename is non-null.
   */
  data class AddToCart(
      val __typename: String,
      val id: Int?,
      val first_name: String?,
      val last_name: String?,
      val user_id: Int?,
      val store_id: Int?,
      val email: String?,
      val currency_code: String?,
      val total_quantity: Int?,
      val total_tax: Double?,
      val total_discount: Double?,
      val subtotal: Double?,
      val subtotal_with_discount: Double?,
      val subtotal_with_tax: Double?,
      val is_guest: Boolean?,
      val customer_note: String?,
      val created_at: String?,
      val updated_at: String?,
      val deleted_at: String?,
      val free_prints: FreePrints?,
      val cart_items: List<CartItem?>?
  ) {
    companion object {
      /**
       * Only __typename is declared non-optional (false). Index 19 is the free_prints object and
       * index 20 is the cart_items list, which the mapper reads with nested readers.
       */
      val FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("id", "id", null, true, null),
          ResponseField.forString("first_name", "first_name", null, true, null),
          ResponseField.forString("last_name", "last_name", null, true, null),
          ResponseField.forInt("user_id", "user_id", null, true, null),
          ResponseField.forInt("store_id", "store_id", null, true, null),
          ResponseField.forString("email", "email", null, true, null),
          ResponseField.forString("currency_code", "currency_code", null, true, null),
          ResponseField.forInt("total_quantity", "total_quantity", null, true, null),
          ResponseField.forDouble("total_tax", "total_tax", null, true, null),
          ResponseField.forDouble("total_discount", "total_discount", null, true, null),
          ResponseField.forDouble("subtotal", "subtotal", null, true, null),
          ResponseField.forDouble("subtotal_with_discount", "subtotal_with_discount", null, true, null),
          ResponseField.forDouble("subtotal_with_tax", "subtotal_with_tax", null, true, null),
          ResponseField.forBoolean("is_guest", "is_guest", null, true, null),
          ResponseField.forString("customer_note", "customer_note", null, true, null),
          ResponseField.forString("created_at", "created_at", null, true, null),
          ResponseField.forString("updated_at", "updated_at", null, true, null),
          ResponseField.forString("deleted_at", "deleted_at", null, true, null),
          ResponseField.forObject("free_prints", "free_prints", null, true, null),
          ResponseField.forList("cart_items", "cart_items", null, true, null)
      )
    }

  }

  /**
   * Built from the free_prints sub-object, read with its own FIELDS indices 0 and 1.
   */
  data class FreePrints (
      val __typename: String,
      val points: Int?
  ){
    /**
     * The printed label is Free_prints, not the class name FreePrints.
     */
    override fun toString(): String = "Free_prints(__typename=${__typename}, points=${points})"

    companion object {
      val FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("points", "points", null, true, null)
      )
    }
  }
  /**
   * Built once for each list element of cart_items. Elements may be null, since the list type is
   * List<CartItem?>.
   */
  data class CartItem (
      val __typename: String,
      val id: Int?,
      val hash_key: String?,
      val unit_price: Double?,
      val subtotal: Double?,
      val quantity: Int?
  ){
    /**
     * The printed label is Cart_item, not the class name CartItem.
     */
    override fun toString(): String = "Cart_item(__typename=${__typename}, id=${id}, hash_key=${hash_key}, " +
        "unit_price=${unit_price}, subtotal=${subtotal}, quantity=${quantity})"

    companion object {
      /**
       * The order here must match the CartItem constructor and the cart_items selection order in
       * QUERY_DOCUMENT.
       */
      val FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("id", "id", null, true, null),
          ResponseField.forString("hash_key", "hash_key", null, true, null),
          ResponseField.forDouble("unit_price", "unit_price", null, true, null),
          ResponseField.forDouble("subtotal", "subtotal", null, true, null),
          ResponseField.forInt("quantity", "quantity", null, true, null)
      )
    }
  }

  companion object {
    /**
     * A single instance is shared by every AddToCartMutation.
     */
    val OPERATION_NAME = OperationName()
    // Minified GraphQL document sent with the request
    val QUERY_DOCUMENT = QueryDocumentMinifier.minify("""
        mutation addToCart(${"$"}token: String!, ${"$"}projectUuid: String!, ${"$"}voucherCode: String, ${"$"}upsellId: Int) {
          addToCart(token: ${"$"}token, project_uuid: ${"$"}projectUuid, voucher_code: ${"$"}voucherCode, upsell_id: ${"$"}upsellId) {
            __typename
            id
            first_name
            last_name
            user_id
            store_id
            email
            currency_code
            total_quantity
            total_tax
            total_discount
            subtotal
            subtotal_with_discount
            subtotal_with_tax
            is_guest
            customer_note
            created_at
            updated_at
            deleted_at
            free_prints {
              __typename
              points
            }
            cart_items {
              __typename
              id
              hash_key
              unit_price
              subtotal
              quantity
            }
          }
        }
        """.trimIndent())
    /**
     * Returned by operationId(). It is a fixed constant and is not computed from QUERY_DOCUMENT,
     * so editing the document does not update it.
     */
    val OPERATION_ID = "daee693a488efd320a26c02b0d9a32869f46afd5aec276ea01ee3002ecb20d3d"
  }
}
