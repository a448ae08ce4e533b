package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import l6.a_2
import okio.ByteString
import tb.h8_2
import app.rpc.y_2
import y5.h_2
import y5.j_2
import y5.k_2
import y5.l_2
import z5.c_2
import z5.f_2

/**
 * Equality and hashing cover only these four inputs, so two mutations with the same inputs compare
 * equal.
 */
data class AddToCartMutation(val token: String, val projectUuid: String, val voucherCode: h_2<String>, val upsellId: h_2<Int>) : j_2<AddToCartMutation.Data> {
  override fun e(): String = QUERY_DOCUMENT

  override fun c(): String = OPERATION_ID

  /**
   * Kept out of Java serialization; it is rebuilt from the constructor properties, which hold the
   * real state.
   */
  @Transient
  private val variables: k_2.b_2 = object : k_2.b_2() {

    override fun b(): c_2 {
      // This writer and c() below must emit the same keys under the same conditions, or the two
      // variable forms disagree.
      return c_2 { writer ->
        writer.a("token", token)
        writer.a("projectUuid", projectUuid)
        // voucherCode and upsellId are written only when their b flag is set; otherwise the key is
        // left out entirely rather than written.
        if (voucherCode.b) {
          writer.a("voucherCode", voucherCode.a)
        }
        if (upsellId.b) {
          // Unlike the string writes above, this call takes the value first and the name second.
          writer.b(upsellId.a, "upsellId")
        }
      }
    }

    override fun c(): Map<String, Any?> {
      // LinkedHashMap keeps keys in insertion order: token, projectUuid, then whichever optional
      // keys are present.
      val map = LinkedHashMap<String, Any?>()
      map["token"] = token
      map["projectUuid"] = projectUuid
      if (voucherCode.b) {
        map["voucherCode"] = voucherCode.a
      }
      if (upsellId.b) {
        map["upsellId"] = upsellId.a
      }
      return map
    }
  }

  override fun f(): k_2.b_2 = variables

  /**
   * Null passes through; any non-null value that is not Data throws ClassCastException.
   */
  override fun b(data: k_2.a_2?): Any? = data as Data?

  override fun a(
      autoPersistQueries: Boolean,
      withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    return h8_2.z(this, scalarTypeAdapters, autoPersistQueries, withQueryDocument)
  }

  override fun d(): f_2<Data> = object : f_2<Data> {
    override fun a(reader: a_2): Data {
      // Every read is by FIELDS index in constructor order, so reordering any FIELDS array shifts
      // each value into the wrong property. A null __typename at index 0 throws
      // NullPointerException through the !! calls.
      val d = Data(
          reader.b(Data.FIELDS[0]) { objectReader ->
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
                objectReader.b(AddToCart.FIELDS[19]) { freePrintsReader ->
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
      return d
    }
  }

  override fun name(): OperationName = OPERATION_NAME

  class OperationName : l_2 {
    override fun name(): String = "addToCart"
  }

  data class Data(val addToCart: AddToCart?) : k_2.a_2 {
    companion object {
      /**
       * The argument keys are the schema's snake_case names; each variableName must match a
       * variable declared in QUERY_DOCUMENT and a key written by the variables above.
       */
      val FIELDS = arrayOf(
          ResponseField(
              type = ResponseField.Type.OBJECT,
              responseName = "addToCart",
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
   * Every property except __typename is nullable, so a partial server response still parses.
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
       * Order must match the reader in d() and the field order of AddToCart; the Double fields at
       * indices 9 to 13 and cart_items are built without the nullable flag the other entries pass.
       */
      val FIELDS = arrayOf(
          ResponseField.b_2.h("__typename", "__typename", false),
          ResponseField.b_2.e("id", "id", true),
          ResponseField.b_2.h("first_name", "first_name", true),
          ResponseField.b_2.h("last_name", "last_name", true),
          ResponseField.b_2.e("user_id", "user_id", true),
          ResponseField.b_2.e("store_id", "store_id", true),
          ResponseField.b_2.h("email", "email", true),
          ResponseField.b_2.h("currency_code", "currency_code", true),
          ResponseField.b_2.e("total_quantity", "total_quantity", true),
          ResponseField.b_2.c("total_tax", "total_tax"),
          ResponseField.b_2.c("total_discount", "total_discount"),
          ResponseField.b_2.c("subtotal", "subtotal"),
          ResponseField.b_2.c("subtotal_with_discount", "subtotal_with_discount"),
          ResponseField.b_2.c("subtotal_with_tax", "subtotal_with_tax"),
          ResponseField.b_2.a("is_guest", "is_guest", true),
          ResponseField.b_2.h("customer_note", "customer_note", true),
          ResponseField.b_2.h("created_at", "created_at", true),
          ResponseField.b_2.h("updated_at", "updated_at", true),
          ResponseField.b_2.h("deleted_at", "deleted_at", true),
          ResponseField.b_2.g("free_prints", "free_prints", true),
          ResponseField.b_2.f("cart_items", "cart_items")
      )
    }

  }

  data class FreePrints (
      val __typename: String,
      val points: Int?
  ){
    override fun toString(): String = "Free_prints(__typename=${__typename}, points=${points})"

    companion object {
      /**
       * Index 0 is read with !!, so __typename must stay first and non-optional.
       */
      val FIELDS = arrayOf(
          ResponseField.b_2.h("__typename", "__typename", false),
          ResponseField.b_2.e("points","points",true)
      )
    }
  }
  data class CartItem (
      val __typename: String,
      val id: Int?,
      val hash_key: String?,
      val unit_price: Double?,
      val subtotal: Double?,
      val quantity: Int?
  ){
    override fun toString(): String = "Cart_item(__typename=${__typename}, id=${id}, hash_key=${hash_key}, " +
        "unit_price=${unit_price}, subtotal=${subtotal}, quantity=${quantity})"

    companion object {
      /**
       * Indices 0 to 5 line up with the CartItem constructor, and the reader in d() depends on
       * that order.
       */
      val FIELDS = arrayOf(
          ResponseField.b_2.h("__typename", "__typename", false),
          ResponseField.b_2.e("id","id",true),
          ResponseField.b_2.h("hash_key","hash_key",true),
          ResponseField.b_2.c("unit_price","unit_price"),
          ResponseField.b_2.c("subtotal","subtotal"),
          ResponseField.b_2.e("quantity","quantity",true)
      )
    }
  }

  companion object {
    val OPERATION_NAME = OperationName()
    // Minified GraphQL document sent with the request
    val QUERY_DOCUMENT = y_2.v("""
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
     * Fixed string returned by c(); nothing here recomputes it from QUERY_DOCUMENT, so an edit to
     * the document leaves it unchanged.
     */
    val OPERATION_ID = "daee693a488efd320a26c02b0d9a32869f46afd5aec276ea01ee3002ecb20d3d"
  }
}
