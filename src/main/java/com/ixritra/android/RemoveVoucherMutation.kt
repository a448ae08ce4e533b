/*
 * Defines the removeVoucher GraphQL mutation: the four constructor arguments become the
 * operation's identity and its variables, and the overrides expose them together with the query
 * text and the fixed id for sending. A response is parsed by DataMapper, which hands the nested
 * object to the companion's reader objects. Each reader walks the FIELDS array of its target class
 * by index and builds the data classes from the inside out: discounts, upsells and free prints
 * first, then cart items, then the top RemoveVoucher. The FIELDS arrays, the reader indices, the
 * constructor argument order and the selection order in QUERY_DOCUMENT have to be kept in step.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import graphql.BaseOperation
import graphql.GraphQLOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.ixritra.android.type.CustomType
import java.io.IOException
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import app.base.ApplyCartItemDiscountMutation as RemoveVoucherVariables
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.ResponseFieldMapper

/**
 * The constructor takes cartItemDiscountId first, but equality, hashing and toString all use
 * token, storeCode, cartItemHashKey, cartItemDiscountId, which is the order of the mutation's
 * variables in QUERY_DOCUMENT.
 */
class RemoveVoucherMutation(
  cartItemDiscountId: Int,
  token: String,
  storeCode: String,
  cartItemHashKey: String,
) : GraphQLOperation<RemoveVoucherMutation.Data, RemoveVoucherMutation.Data, Operation.Variables> {

  /**
   * These four properties are declared above variables because Kotlin runs property initializers
   * top to bottom, so they already hold the constructor values when this is passed on; moved below
   * it, the strings would still be null and the id 0 at that moment.
   */
  val token: String = token
  val storeCode: String = storeCode
  val cartItemHashKey: String = cartItemHashKey
  val cartItemDiscountId: Int = cartItemDiscountId

  // Built from this operation once all of its arguments are set
  @Transient
  val variables: RemoveVoucherVariables = RemoveVoucherVariables(this)

  /**
   * Only forwards to the library composer, which is given this whole operation; the two flags and
   * the scalar adapters are passed through untouched, and any IOException it raises propagates
   * unchanged.
   */
  @Throws(IOException::class)
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries,
        withQueryDocument, scalarTypeAdapters)
  }

  /**
   * Returns the parsed data unchanged, which is why Data serves as both the parsed and the wrapped
   * type; a null stays null.
   */
  override fun wrapData(data: RemoveVoucherMutation.Data?): RemoveVoucherMutation.Data? = data

  /**
   * Returns the fixed identifier string from the companion, which is not derived from
   * QUERY_DOCUMENT at run time.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * A new mapper is built on each call; DataMapper holds no state, so every instance behaves the
   * same.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
    DataMapper()

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the property built at construction, so every call yields the same instance.
   */
  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = RemoveVoucherOperationName

  /**
   * Folds the four fields with the multiply-by-31 scheme in Int arithmetic, which wraps silently
   * on overflow. Since Int.hashCode() is the value itself, an id of 7 adds exactly 7 in the last
   * step. Equal operations hash equally because equals compares the same four fields.
   */
  override fun hashCode(): Int {
    var result = token.hashCode()
    result = result * 31 + storeCode.hashCode()
    result = result * 31 + cartItemHashKey.hashCode()
    result = result * 31 + cartItemDiscountId.hashCode()
    return result
  }

  /**
   * Uses the infix and rather than &&, so all four comparisons run even after one fails; the
   * result is the same as a short-circuit check.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RemoveVoucherMutation) return false
    return (token == other.token) and
        (storeCode == other.storeCode) and
        (cartItemHashKey == other.cartItemHashKey) and
        (cartItemDiscountId == other.cartItemDiscountId)
  }

  /**
   * Prints the snake_case variable names of the GraphQL mutation rather than the Kotlin property
   * names.
   */
  override fun toString(): String {
    return "RemoveVoucherMutation(token=$token, store_code=$storeCode, cart_item_hash_key=$cartItemHashKey, cart_item_discount_id=$cartItemDiscountId)"
  }

  /**
   * Holds one stateless reader per response object type; the readers call each other for nested
   * objects, so parsing one result is a single recursive descent that starts at
   * RemoveVoucherReader.
   */
  companion object {
    /**
     * Reads fields by position in RemoveVoucher.FIELDS. Index 0 is __typename, and its !! throws
     * NullPointerException if the server omits it, matching the non-optional FIELDS entry. An
     * absent cart_items list stays null, but any null element inside it makes map { it!! } throw.
     */
    internal object RemoveVoucherReader : (ResponseReader) -> RemoveVoucher {
      override fun invoke(reader: ResponseReader): RemoveVoucher {
        val fields = RemoveVoucher.FIELDS
        return RemoveVoucher(
          reader.readString(fields[0])!!,
          reader.readString(fields[1]),
          reader.readDouble(fields[2]),
          reader.readObject(fields[3], RemoveVoucherFreePrintsReader),
          reader.readList(fields[4], RemoveVoucherCartItemListItemReader)?.map { it!! }
        )
      }
    }

    /**
     * Has the same field layout as CartItemFreePrintsReader but builds the top-level
     * RemoveVoucherFreePrints; the two readers are separate, so a field added to one type must be
     * read in its own reader.
     */
    private object RemoveVoucherFreePrintsReader : Function1<ResponseReader, RemoveVoucherFreePrints> {
      override fun invoke(reader: ResponseReader): RemoveVoucherFreePrints {
        val fields = RemoveVoucherFreePrints.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val usage = reader.readInt(fields[1])
        val balanceAfter = reader.readInt(fields[2])
        val discountAmount = reader.readDouble(fields[3])
        val productFamilyId = reader.readInt(fields[4])
        return RemoveVoucherFreePrints(
          typename,
          usage,
          balanceAfter,
          discountAmount,
          productFamilyId
        )
      }
    }

    /**
     * Adapts a list element to CartItemReader, so each entry of cart_items is read as a nested
     * object.
     */
    private object RemoveVoucherCartItemListItemReader : (ResponseReader.ListItemReader) -> CartItem2 {
      override fun invoke(reader: ResponseReader.ListItemReader): CartItem2 = reader.readObject(CartItemReader)
    }

    private object CartItemReader : (ResponseReader) -> CartItem2 {
      override fun invoke(reader: ResponseReader): CartItem2 {
        val fields = CartItem2.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val hashKey = reader.readString(fields[1])
        val quantity = reader.readInt(fields[2])
        val unitPrice = reader.readDouble(fields[3])
        val discounts = reader.readList(fields[4], CartItemDiscountListItemReader)
        val subtotal = reader.readDouble(fields[5])
        val subtotalWithoutUpgrade = reader.readDouble(fields[6])
        val subtotalWithDiscount = reader.readDouble(fields[7])
        val upsell = reader.readObject(fields[8], CartItemUpsellReader)
        // The cast throws ClassCastException unless FIELDS[9] is built with forCustomType; the
        // cart_itemable value is then read as a Gson JsonElement and may be null.
        val detailsField = fields[9] as ResponseField.CustomTypeField
        val details = reader.readCustomType<com.google.gson.JsonElement>(detailsField)
        val freePrints = reader.readObject(fields[10], CartItemFreePrintsReader)
        // Arguments go by position in CartItem2.FIELDS order, so the local upsell fills
        // cartItemUpsell and details fills cartItemable. A null discounts list stays null, while a
        // null entry in it throws from it!!.
        return CartItem2(
          typename,
          hashKey,
          quantity,
          unitPrice,
          discounts?.map { it!! },
          subtotal,
          subtotalWithoutUpgrade,
          subtotalWithDiscount,
          upsell,
          details,
          freePrints
        )
      }
    }

    /**
     * Adapts a list element to CartItemDiscountReader for each entry of a cart item's discounts
     * list.
     */
    private object CartItemDiscountListItemReader : (ResponseReader.ListItemReader) -> Discount {
      override fun invoke(reader: ResponseReader.ListItemReader): Discount =
        reader.readObject(CartItemDiscountReader)
    }

    /**
     * Only __typename is required; id, voucher code and amount stay null when the server sends
     * null.
     */
    private object CartItemDiscountReader : (ResponseReader) -> Discount {
      override fun invoke(reader: ResponseReader): Discount {
        val fields = Discount.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val id = reader.readInt(fields[1])
        val voucherCode = reader.readString(fields[2])
        val discountAmount = reader.readDouble(fields[3])
        return Discount(typename, id, voucherCode, discountAmount)
      }
    }

    private object CartItemUpsellReader : (ResponseReader) -> CartItemUpsell2 {
      override fun invoke(reader: ResponseReader): CartItemUpsell2 {
        val fields = CartItemUpsell2.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val id = reader.readInt(fields[1])
        // The nested upsell is required: FIELDS marks it non-optional and !! throws
        // NullPointerException if it is missing, even though the enclosing cart_item_upsell object
        // may itself be null in CartItem2.
        val upsell = reader.readObject(fields[2], UpsellReader)!!
        val upsellPrice = reader.readDouble(fields[3])
        return CartItemUpsell2(typename, id, upsell, upsellPrice)
      }
    }

    private object UpsellReader : (ResponseReader) -> Upsell2 {
      override fun invoke(reader: ResponseReader): Upsell2 {
        val fields = Upsell2.FIELDS
        // Every field after __typename may be null and is passed through as read.
        val typename: String = reader.readString(fields[0])!!
        val id = reader.readInt(fields[1])
        val name = reader.readString(fields[2])
        val title = reader.readString(fields[3])
        val productConfig = reader.readString(fields[4])
        val description = reader.readString(fields[5])
        val cartDescription = reader.readString(fields[6])
        // The constructor takes the name before the id, unlike the field order.
        return Upsell2(typename, name, id, title, productConfig, description, cartDescription)
      }
    }

    /**
     * Reads the free prints nested inside one cart item, with the same five fields in the same
     * index order as the top-level free prints.
     */
    private object CartItemFreePrintsReader : (ResponseReader) -> CartItemFreePrints2 {
      override fun invoke(reader: ResponseReader): CartItemFreePrints2 {
        val fields = CartItemFreePrints2.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val usage = reader.readInt(fields[1])
        val balanceAfter = reader.readInt(fields[2])
        val discountAmount = reader.readDouble(fields[3])
        val productFamilyId = reader.readInt(fields[4])
        return CartItemFreePrints2(typename, usage, balanceAfter, discountAmount, productFamilyId)
      }
    }

    /**
     * Returned verbatim by operationId().
     */
    val OPERATION_ID: String =
     "750a2d67d98ccd53b0077679dedc459872190f56af4ebb3f373f220cf47357ac"

    /**
     * Minified once, when the companion is first initialised. Each ${'$'} writes a literal dollar
     * sign, since a bare $ would start a Kotlin string template. The selection order inside every
     * object matches the index order of the matching FIELDS array, and the variable names match
     * the arguments in Data.FIELDS.
     */
    val QUERY_DOCUMENT: String =
        QueryDocumentMinifier.minify("mutation removeVoucher(${'$'}token: String!, ${'$'}store_code: String!, ${'$'}cart_item_hash_key: String!, ${'$'}cart_item_discount_id: Int!) {\n"
        + "  removeVoucher(token: ${'$'}token, store_code: ${'$'}store_code, cart_item_hash_key: ${'$'}cart_item_hash_key, cart_item_discount_id: ${'$'}cart_item_discount_id) {\n"
        + "    __typename\n"
        + "    currency_code\n"
        + "    subtotal_with_discount\n"
        + "    free_prints {\n"
        + "      __typename\n"
        + "      usage\n"
        + "      balance_after\n"
        + "      discount_amount\n"
        + "      product_family_id\n"
        + "    }\n"
        + "    cart_items {\n"
        + "      __typename\n"
        + "      hash_key\n"
        + "      quantity\n"
        + "      unit_price\n"
        + "      discounts {\n"
        + "        __typename\n"
        + "        id\n"
        + "        voucher_code\n"
        + "        discount_amount\n"
        + "      }\n"
        + "      subtotal\n"
        + "      subtotal_without_upgrade\n"
        + "      subtotal_with_discount\n"
        + "      cart_item_upsell {\n"
        + "        __typename\n"
        + "        id\n"
        + "        upsell {\n"
        + "          __typename\n"
        + "          id\n"
        + "          name\n"
        + "          title\n"
        + "          product_config\n"
        + "          description\n"
        + "          cart_description\n"
        + "        }\n"
        + "        upsell_price\n"
        + "      }\n"
        + "      cart_itemable\n"
        + "      free_prints {\n"
        + "        __typename\n"
        + "        usage\n"
        + "        balance_after\n"
        + "        discount_amount\n"
        + "        product_family_id\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "}")

  }

  /**
   * The name matches the mutation name declared at the head of QUERY_DOCUMENT.
   */
  object RemoveVoucherOperationName : OperationName {
    override fun name(): String = "removeVoucher"
  }

  /**
   * Data.FIELDS marks removeVoucher optional, so a null result object produces Data(null) instead
   * of an exception.
   */
  class DataMapper : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data {
      // The nested removeVoucher object is parsed by RemoveVoucherReader in the companion
      val removeVoucher = reader.readObject(Data.FIELDS[0], RemoveVoucherReader)
      return Data(removeVoucher)
    }
  }

  /**
   * Holds the free prints of the whole result. The explicit hashCode, equals and toString replace
   * the ones Kotlin would generate for this data class, while copy and componentN stay generated.
   */
  data class RemoveVoucherFreePrints(
    val __typename: String,
    val usage: Int?,
    val balanceAfter: Int?,
    val discountAmount: Double?,
    val productFamilyId: Int?,
  ) {
    /**
     * Nullable properties hash through Kotlin's Any?.hashCode(), which gives 0 for null, so a null
     * usage adds nothing beyond the multiply by 31.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + usage.hashCode()
      result = result * 31 + balanceAfter.hashCode()
      result = result * 31 + discountAmount.hashCode()
      result = result * 31 + productFamilyId.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is RemoveVoucherFreePrints) return false
      return (__typename == other.__typename) and
          (usage == other.usage) and
          (balanceAfter == other.balanceAfter) and
          (discountAmount == other.discountAmount) and
          (productFamilyId == other.productFamilyId)
    }

    /**
     * Labels the output Free_prints after the GraphQL field, not after the class name.
     */
    override fun toString(): String =
        "Free_prints(__typename=$__typename, usage=$usage, balance_after=$balanceAfter, discount_amount=$discountAmount, product_family_id=$productFamilyId)"

    companion object {
      /**
       * Each entry gives response name, field name, arguments, optional flag and conditions; only
       * __typename is non-optional, which is why the reader applies !! to it alone.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("usage", "usage", null, true, null),
        ResponseField.forInt("balance_after", "balance_after", null, true, null),
        ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
        ResponseField.forInt("product_family_id", "product_family_id", null, true, null)
      )
    }
  }

  /**
   * Holds one discount on a cart item, built from one entry of the discounts list.
   */
  data class Discount(
    val __typename: String,
    val id: Int?,
    val voucherCode: String?,
    val discountAmount: Double?,
  ) {
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + id.hashCode()
      result = result * 31 + voucherCode.hashCode()
      result = result * 31 + discountAmount.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Discount) return false
      return (__typename == other.__typename) and
          (id == other.id) and
          (voucherCode == other.voucherCode) and
          (discountAmount == other.discountAmount)
    }

    override fun toString(): String =
        "Discount(__typename=$__typename, id=$id, voucher_code=$voucherCode, discount_amount=$discountAmount)"

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("id", "id", null, true, null),
        ResponseField.forString("voucher_code", "voucher_code", null, true, null),
        ResponseField.forDouble("discount_amount", "discount_amount", null, true, null)
      )
    }
  }

  /**
   * The constructor takes name before id, but hashCode, equals, toString and FIELDS all put id
   * first, so positional construction must follow the constructor, not the field order.
   */
  data class Upsell2(
    val __typename: String,
    val name: String?,
    val id: Int?,
    val title: String?,
    val productConfig: String?,
    val description: String?,
    val cartDescription: String?,
  ) {
    /**
     * Folds id in before name, following the FIELDS order rather than the constructor order.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + id.hashCode()
      result = result * 31 + name.hashCode()
      result = result * 31 + title.hashCode()
      result = result * 31 + productConfig.hashCode()
      result = result * 31 + description.hashCode()
      result = result * 31 + cartDescription.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Upsell2) return false
      return (__typename == other.__typename) and
          (id == other.id) and
          (name == other.name) and
          (title == other.title) and
          (productConfig == other.productConfig) and
          (description == other.description) and
          (cartDescription == other.cartDescription)
    }

    override fun toString(): String =
        "Upsell(__typename=$__typename, id=$id, name=$name, title=$title, product_config=$productConfig, description=$description, cart_description=$cartDescription)"

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("id", "id", null, true, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("product_config", "product_config", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("cart_description", "cart_description", null, true, null)
      )
    }
  }

  /**
   * upsell is non-null, matching its non-optional FIELDS entry, so hashing and equality always
   * recurse into Upsell2.
   */
  data class CartItemUpsell2(
    val __typename: String,
    val id: Int?,
    val upsell: Upsell2,
    val upsellPrice: Double?,
  ) {
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + id.hashCode()
      result = result * 31 + upsell.hashCode()
      result = result * 31 + upsellPrice.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CartItemUpsell2) return false
      return (__typename == other.__typename) and
          (id == other.id) and
          (upsell == other.upsell) and
          (upsellPrice == other.upsellPrice)
    }

    override fun toString(): String =
        "Cart_item_upsell(__typename=$__typename, id=$id, upsell=$upsell, upsell_price=$upsellPrice)"

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("id", "id", null, true, null),
        ResponseField.forObject("upsell", "upsell", null, false, null),
        ResponseField.forDouble("upsell_price", "upsell_price", null, true, null)
      )
    }
  }

  /**
   * Holds the free prints of one cart item; it has the same properties as RemoveVoucherFreePrints
   * but is a distinct type, so instances of the two never compare equal.
   */
  data class CartItemFreePrints2(
    val __typename: String,
    val usage: Int?,
    val balanceAfter: Int?,
    val discountAmount: Double?,
    val productFamilyId: Int?,
  ) {
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + usage.hashCode()
      result = result * 31 + balanceAfter.hashCode()
      result = result * 31 + discountAmount.hashCode()
      result = result * 31 + productFamilyId.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CartItemFreePrints2) return false
      return (__typename == other.__typename) and
          (usage == other.usage) and
          (balanceAfter == other.balanceAfter) and
          (discountAmount == other.discountAmount) and
          (productFamilyId == other.productFamilyId)
    }

    /**
     * Labels the output Free_prints1, which tells it apart in logs from the top-level Free_prints.
     */
    override fun toString(): String =
        "Free_prints1(__typename=$__typename, usage=$usage, balance_after=$balanceAfter, discount_amount=$discountAmount, product_family_id=$productFamilyId)"

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("usage", "usage", null, true, null),
        ResponseField.forInt("balance_after", "balance_after", null, true, null),
        ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
        ResponseField.forInt("product_family_id", "product_family_id", null, true, null)
      )
    }
  }

  /**
   * cartItemable carries raw JSON as a Gson JsonElement, so its part of equality and hashing comes
   * from Gson's JsonElement implementations.
   */
  data class CartItem2(
    val __typename: String,
    val hashKey: String?,
    val quantity: Int?,
    val unitPrice: Double?,
    val discounts: List<Discount>?,
    val subtotal: Double?,
    val subtotalWithoutUpgrade: Double?,
    val subtotalWithDiscount: Double?,
    val cartItemUpsell: CartItemUpsell2?,
    val cartItemable: com.google.gson.JsonElement?,
    val freePrints: CartItemFreePrints2?,
  ) {
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + hashKey.hashCode()
      result = result * 31 + quantity.hashCode()
      result = result * 31 + unitPrice.hashCode()
      // discounts is a List, so its hash and equality depend on element order: the same discounts
      // in a different order make the items unequal.
      result = result * 31 + discounts.hashCode()
      result = result * 31 + subtotal.hashCode()
      result = result * 31 + subtotalWithoutUpgrade.hashCode()
      result = result * 31 + subtotalWithDiscount.hashCode()
      result = result * 31 + cartItemUpsell.hashCode()
      result = result * 31 + cartItemable.hashCode()
      result = result * 31 + freePrints.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CartItem2) return false
      return (__typename == other.__typename) and
          (hashKey == other.hashKey) and
          (quantity == other.quantity) and
          (unitPrice == other.unitPrice) and
          (discounts == other.discounts) and
          (subtotal == other.subtotal) and
          (subtotalWithoutUpgrade == other.subtotalWithoutUpgrade) and
          (subtotalWithDiscount == other.subtotalWithDiscount) and
          (cartItemUpsell == other.cartItemUpsell) and
          (cartItemable == other.cartItemable) and
          (freePrints == other.freePrints)
    }

    /**
     * Prints nested discounts, upsell and free prints through their own toString overrides.
     */
    override fun toString(): String =
        "Cart_item(__typename=$__typename, hash_key=$hashKey, quantity=$quantity, unit_price=$unitPrice, discounts=$discounts, subtotal=$subtotal, subtotal_without_upgrade=$subtotalWithoutUpgrade, subtotal_with_discount=$subtotalWithDiscount, cart_item_upsell=$cartItemUpsell, cart_itemable=$cartItemable, free_prints=$freePrints)"

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("hash_key", "hash_key", null, true, null),
        ResponseField.forInt("quantity", "quantity", null, true, null),
        ResponseField.forDouble("unit_price", "unit_price", null, true, null),
        ResponseField.forList("discounts", "discounts", null, true, null),
        ResponseField.forDouble("subtotal", "subtotal", null, true, null),
        ResponseField.forDouble("subtotal_without_upgrade", "subtotal_without_upgrade", null, true, null),
        ResponseField.forDouble("subtotal_with_discount", "subtotal_with_discount", null, true, null),
        ResponseField.forObject("cart_item_upsell", "cart_item_upsell", null, true, null),
        ResponseField.forCustomType("cart_itemable", "cart_itemable", null, true, CustomType.JSON, null),
        ResponseField.forObject("free_prints", "free_prints", null, true, null)
      )
    }
  }

  /**
   * Top result of the mutation; every property except __typename may be null, and cartItems keeps
   * the server's order.
   */
  data class RemoveVoucher(
    val __typename: String,
    val currencyCode: String?,
    val subtotalWithDiscount: Double?,
    val freePrints: RemoveVoucherFreePrints?,
    val cartItems: List<CartItem2>?,
  ) {
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + currencyCode.hashCode()
      result = result * 31 + subtotalWithDiscount.hashCode()
      result = result * 31 + freePrints.hashCode()
      result = result * 31 + cartItems.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is RemoveVoucher) return false
      return (__typename == other.__typename) and
          (currencyCode == other.currencyCode) and
          (subtotalWithDiscount == other.subtotalWithDiscount) and
          (freePrints == other.freePrints) and
          (cartItems == other.cartItems)
    }

    override fun toString(): String =
        "RemoveVoucher(__typename=$__typename, currency_code=$currencyCode, subtotal_with_discount=$subtotalWithDiscount, free_prints=$freePrints, cart_items=$cartItems)"

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("currency_code", "currency_code", null, true, null),
        ResponseField.forDouble("subtotal_with_discount", "subtotal_with_discount", null, true, null),
        ResponseField.forObject("free_prints", "free_prints", null, true, null),
        ResponseField.forList("cart_items", "cart_items", null, true, null)
      )
    }
  }

  /**
   * Root of the parsed response; hashCode is just removeVoucher's hash, which is 0 when it is
   * null.
   */
  data class Data(
    val removeVoucher: RemoveVoucher?,
  ) : BaseOperation.Data {
    override fun hashCode(): Int {
      var result = removeVoucher.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      return (removeVoucher == other.removeVoucher)
    }

    override fun toString(): String = "Data(removeVoucher=$removeVoucher)"

    companion object {
      /**
       * Each argument entry tells the library to fill that argument from the operation variable of
       * the same name, so every variableName must match a $ variable declared in QUERY_DOCUMENT;
       * the empty list means no conditions.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("removeVoucher",
            "removeVoucher",
            mapOf("token" to mapOf(
              "kind" to "Variable", "variableName" to "token"), 
                "store_code" to mapOf(
              "kind" to "Variable", "variableName" to "store_code"), 
                "cart_item_hash_key" to mapOf(
              "kind" to "Variable", "variableName" to "cart_item_hash_key"), 
                "cart_item_discount_id" to mapOf(
              "kind" to "Variable", "variableName" to "cart_item_discount_id")),
            true, kotlin.collections.emptyList())
      )
    }
  }
}
