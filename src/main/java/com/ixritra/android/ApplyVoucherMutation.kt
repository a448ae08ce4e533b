/*
 * Describes one GraphQL mutation that applies a voucher code to a set of cart items in a store,
 * together with the typed tree of results it returns. The caller builds an ApplyVoucherMutation
 * from a token, a store code, the cart item hash keys and a voucher code. Apollo then asks the
 * mutation for the query text, the variables and the request body, with the variables written
 * through VariablesMarshaller. The response comes back through ResponseMapper and the reader
 * objects, which walk the FIELDS array of each nested class to build Data, ApplyVoucher, CartItem2
 * and the rest. The selection set in QUERY_DOCUMENT, every FIELDS array and every reader must
 * match one another field by field.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.GraphQLOperation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.google.gson.JsonElement
import com.ixritra.android.type.CustomType
import java.io.IOException
import okio.ByteString

/**
 * Request object whose only state is the four constructor vals. equals, hashCode and toString are
 * all built from these four, so two mutations with the same arguments compare equal.
 * cartItemHashKey may hold null entries, which matches the [String]! list type declared for
 * $cartItemHashKey in the query.
 */
class ApplyVoucherMutation(
    val token: String,
    val store: String,
    val cartItemHashKey: List<String?>,
    val voucherCode: String
) : GraphQLOperation<ApplyVoucherMutation.Data, ApplyVoucherMutation.Data, Operation.Variables> {
    /**
     * Returns one fixed constant for every instance, whatever the variables hold.
     */
    override fun operationId(): String {
        return "ebe6de545cadccf49e41e04574ec445d874a51d7ed01594277953608d6fb1427"
    }

    /**
     * Hands out the document that the companion object minified once, so no string work happens
     * per call.
     */
    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    @Transient
    val variables: Operation.Variables = object : Operation.Variables() {
        // The request is serialized through VariablesMarshaller, which writes the same four names
        // as valueMap below.
        override fun marshaller(): InputFieldMarshaller {
            return VariablesMarshaller(this@ApplyVoucherMutation)
        }

        override fun valueMap(): Map<String, Any?> {
            // LinkedHashMap keeps insertion order, so the map iterates token, store,
            // cartItemHashKey, voucherCode. Each key must equal a $-variable declared in
            // QUERY_DOCUMENT.
            val valueMap: MutableMap<String, Any?> = LinkedHashMap()
            valueMap["token"] = token
            valueMap["store"] = store
            // The list goes in as held, null entries included.
            valueMap["cartItemHashKey"] = cartItemHashKey
            valueMap["voucherCode"] = voucherCode
            return valueMap
        }
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    /**
     * Returns a new mapper on each call. ResponseMapper has no fields, so any instance can map any
     * response to this operation.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseMapper()
    }

    /**
     * Data is both the raw type and the wrapped type here, so the value passes through unchanged,
     * null included.
     */
    override fun wrapData(data: ApplyVoucherMutation.Data?): ApplyVoucherMutation.Data? {
        return data
    }

    /**
     * Delegates all body building to Apollo's composer and passes both flags straight through.
     * They decide whether the query text and a persisted-query extension go into the JSON body.
     * The variables in the body come from variables().marshaller(), and JSON write failures
     * surface as IOException.
     */
    @Throws(IOException::class)
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this,
            scalarTypeAdapters = scalarTypeAdapters,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument
        )
    }

    /**
     * Returns the shared companion instance, so every mutation reports the same name.
     */
    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * Value equality over all four arguments. The hash key list compares element by element
     * through List.equals, so the order of the keys matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ApplyVoucherMutation) {
            return false
        }
        val that: ApplyVoucherMutation = other
        return (token == that.token) && (store == that.store) && (cartItemHashKey == that.cartItemHashKey) && (voucherCode == that.voucherCode)
    }

    /**
     * Builds a 31-multiplier hash from the same four fields that equals uses, so equal mutations
     * hash equal. For example, token "a" (hash 97) and store "b" (hash 98) give 97 * 31 + 98 =
     * 3105 before the list and the voucher code are folded in. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result: Int = token.hashCode()
        result = result * 31 + store.hashCode()
        result = result * 31 + cartItemHashKey.hashCode()
        result = result * 31 + voucherCode.hashCode()
        return result
    }

    /**
     * Lists all four arguments in constructor order.
     */
    override fun toString(): String {
        return "ApplyVoucherMutation(" +
                "token=" + token + ", " +
                "store=" + store + ", " +
                "cartItemHashKey=" + cartItemHashKey + ", " +
                "voucherCode=" + voucherCode +
                ")"
    }

    /**
     * Root of the response. applyVoucher is null when the server returns null for that field;
     * FIELDS allows this by marking the field optional.
     */
    class Data(val applyVoucher: ApplyVoucher?) : BaseOperation.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Data) {
                return false
            }
            val that: Data = other
            // Two nulls count as equal; otherwise ApplyVoucher.equals decides.
            return if (applyVoucher == null) that.applyVoucher == null else applyVoucher == that.applyVoucher
        }

        override fun hashCode(): Int {
            // A null payload hashes to 0, in line with equals treating two nulls as equal.
            return applyVoucher?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(" +
                    "applyVoucher=" + applyVoucher +
                    ")"
        }

        companion object {
            /**
             * ResponseMapper reads this single entry at index 0. The argument map ties each
             * GraphQL argument name to a query variable, e.g. store_code to $store and
             * cart_item_hash_keys to $cartItemHashKey, so it must match the call written in
             * QUERY_DOCUMENT. The true marks the field optional, and emptyList() means the field
             * has no conditions.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "applyVoucher", "applyVoucher", mapOf<String, Any>("token" to mapOf<String, Any>(
                        "kind" to "Variable",
                        "variableName" to "token"
                    ), "store_code" to mapOf<String, Any>(
                        "kind" to "Variable",
                        "variableName" to "store"
                    ), "cart_item_hash_keys" to mapOf<String, Any>(
                        "kind" to "Variable",
                        "variableName" to "cartItemHashKey"
                    ), "voucher_code" to mapOf<String, Any>(
                        "kind" to "Variable",
                        "variableName" to "voucherCode"
                    )
                    ), true, emptyList()
                )
            )
        }
    }

    /**
     * Result of the mutation: currency, discounted subtotal, the top-level free_prints object and
     * the cart items. Only __typename is non-null; every other field may be missing from the
     * response and then stays null.
     */
    class ApplyVoucher(
        val __typename: String,
        val currency_code: String?,
        val subtotal_with_discount: Double?,
        val free_prints: FreePrints2?,
        val cart_items: List<CartItem2?>?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ApplyVoucher) {
                return false
            }
            val that: ApplyVoucher = other
            // cart_items is compared with plain ==. As with the other fields, two nulls count as
            // equal, and a non-null list compares element by element.
            return (__typename == that.__typename) && (if (currency_code == null) that.currency_code == null else currency_code == that.currency_code) && (if (subtotal_with_discount == null) that.subtotal_with_discount == null else subtotal_with_discount == that.subtotal_with_discount) && (if (free_prints == null) that.free_prints == null else free_prints == that.free_prints) && cart_items == that.cart_items
        }

        /**
         * Each nullable field adds 0 when it is null, so hashCode works on a partial response
         * without throwing.
         */
        override fun hashCode(): Int {
            var result: Int = __typename.hashCode()
            result = result * 31 + (currency_code?.hashCode() ?: 0)
            result = result * 31 + (subtotal_with_discount?.hashCode() ?: 0)
            result = result * 31 + (free_prints?.hashCode() ?: 0)
            result = result * 31 + (cart_items?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ApplyVoucher(" +
                    "__typename=" + __typename + ", " +
                    "currency_code=" + currency_code + ", " +
                    "subtotal_with_discount=" + subtotal_with_discount + ", " +
                    "free_prints=" + free_prints + ", " +
                    "cart_items=" + cart_items +
                    ")"
        }

        companion object {
            /**
             * ApplyVoucherReader reads these entries by position, from 0 for __typename to 4 for
             * cart_items. Only __typename has optional = false, which matches the !! in the
             * reader; that reader throws if the server leaves __typename out.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("currency_code", "currency_code", null, true, null),
                ResponseField.forDouble("subtotal_with_discount", "subtotal_with_discount", null, true, null),
                ResponseField.forObject(
                    "free_prints",
                    "free_prints",
                    null,
                    true,
                    null
                ),
                ResponseField.forList("cart_items", "cart_items", null, true, null)
            )
        }
    }

    /**
     * One cart line after the voucher is applied, with its discounts, free prints, upsell and the
     * raw cart_itemable value. Apart from __typename every field is nullable. cart_itemable stays
     * an untyped Gson JsonElement because FIELDS declares it with the CustomType.JSON scalar.
     */
    class CartItem2(
        val __typename: String,
        val quantity: Int?,
        val hash_key: String?,
        val unit_price: Double?,
        val discounts: List<Discount?>?,
        val free_prints: CartFreePrints2?,
        val subtotal: Double?,
        val subtotal_without_upgrade: Double?,
        val subtotal_with_discount: Double?,
        val cart_item_upsell: CartItemUpsell2?,
        val cart_itemable: JsonElement?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is CartItem2) {
                return false
            }
            val that: CartItem2 = other
            // Compares all eleven fields. For cart_itemable, Gson's JsonElement equality compares
            // the JSON structure rather than identity.
            return (__typename == that.__typename) && (if (quantity == null) that.quantity == null else quantity == that.quantity) && (if (hash_key == null) that.hash_key == null else hash_key == that.hash_key) && (if (unit_price == null) that.unit_price == null else unit_price == that.unit_price) && (if (discounts == null) that.discounts == null else discounts == that.discounts) && (if (free_prints == null) that.free_prints == null else free_prints == that.free_prints) && (if (subtotal == null) that.subtotal == null else subtotal == that.subtotal) && (if (subtotal_without_upgrade == null) that.subtotal_without_upgrade == null else subtotal_without_upgrade == that.subtotal_without_upgrade) && (if (subtotal_with_discount == null) that.subtotal_with_discount == null else subtotal_with_discount == that.subtotal_with_discount) && (if (cart_item_upsell == null) that.cart_item_upsell == null else cart_item_upsell == that.cart_item_upsell) && (if (cart_itemable == null) that.cart_itemable == null else cart_itemable == that.cart_itemable)
        }

        /**
         * Folds the fields in the same order as equals; each null field adds 0 before the next
         * multiply.
         */
        override fun hashCode(): Int {
            var result: Int = __typename.hashCode()
            result = result * 31 + (quantity?.hashCode() ?: 0)
            result = result * 31 + (hash_key?.hashCode() ?: 0)
            result = result * 31 + (unit_price?.hashCode() ?: 0)
            result = result * 31 + (discounts?.hashCode() ?: 0)
            result = result * 31 + (free_prints?.hashCode() ?: 0)
            result = result * 31 + (subtotal?.hashCode() ?: 0)
            result = result * 31 + (subtotal_without_upgrade?.hashCode() ?: 0)
            result = result * 31 + (subtotal_with_discount?.hashCode() ?: 0)
            result = result * 31 + (cart_item_upsell?.hashCode() ?: 0)
            result = result * 31 + (cart_itemable?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Cart_item(" +
                    "__typename=" + __typename + ", " +
                    "quantity=" + quantity + ", " +
                    "hash_key=" + hash_key + ", " +
                    "unit_price=" + unit_price + ", " +
                    "discounts=" + discounts + ", " +
                    "free_prints=" + free_prints + ", " +
                    "subtotal=" + subtotal + ", " +
                    "subtotal_without_upgrade=" + subtotal_without_upgrade + ", " +
                    "subtotal_with_discount=" + subtotal_with_discount + ", " +
                    "cart_item_upsell=" + cart_item_upsell + ", " +
                    "cart_itemable=" + cart_itemable +
                    ")"
        }

        companion object {
            /**
             * CartItemReader reads these entries by index, 0 to 10, so inserting a field here
             * shifts every later index in that reader too. Entry 10 must stay a forCustomType
             * field, because the reader casts it to CustomTypeField.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("quantity", "quantity", null, true, null),
                ResponseField.forString("hash_key", "hash_key", null, true, null),
                ResponseField.forDouble("unit_price", "unit_price", null, true, null),
                ResponseField.forList("discounts", "discounts", null, true, null),
                ResponseField.forObject(
                    "free_prints",
                    "free_prints",
                    null,
                    true,
                    null
                ),
                ResponseField.forDouble("subtotal", "subtotal", null, true, null),
                ResponseField.forDouble(
                    "subtotal_without_upgrade",
                    "subtotal_without_upgrade",
                    null,
                    true,
                    null
                ),
                ResponseField.forDouble("subtotal_with_discount", "subtotal_with_discount", null, true, null),
                ResponseField.forObject(
                    "cart_item_upsell",
                    "cart_item_upsell",
                    null,
                    true,
                    null
                ),
                ResponseField.forCustomType(
                    "cart_itemable",
                    "cart_itemable",
                    null,
                    true,
                    CustomType.JSON,
                    null
                )
            )
        }
    }

    /**
     * The upsell attached to a cart line. Unlike most nested objects here, the inner upsell is
     * non-null.
     */
    class CartItemUpsell2(
        val __typename: String,
        val id: Int?,
        val upsell: Upsell2,
        val upsell_price: Double?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is CartItemUpsell2) {
                return false
            }
            val that: CartItemUpsell2 = other
            // upsell is compared directly, since its type does not allow null.
            return (__typename == that.__typename) && (if (id == null) that.id == null else id == that.id) && upsell == that.upsell && (if (upsell_price == null) that.upsell_price == null else upsell_price == that.upsell_price)
        }

        override fun hashCode(): Int {
            var result: Int = __typename.hashCode()
            result = result * 31 + (id?.hashCode() ?: 0)
            result = result * 31 + upsell.hashCode()
            result = result * 31 + (upsell_price?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Cart_item_upsell(" +
                    "__typename=" + __typename + ", " +
                    "id=" + id + ", " +
                    "upsell=" + upsell + ", " +
                    "upsell_price=" + upsell_price +
                    ")"
        }

        companion object {
            /**
             * upsell at index 2 has optional = false, so CartItemUpsellReader asserts it with !!.
             * A response with a null upsell throws there instead of building an object.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("id", "id", null, true, null),
                ResponseField.forObject("upsell", "upsell", null, false, null),
                ResponseField.forDouble("upsell_price", "upsell_price", null, true, null)
            )
        }
    }

    /**
     * The product offered as an upsell; every field except __typename is nullable.
     */
    class Upsell2(
        val __typename: String,
        val name: String?,
        val id: Int?,
        val title: String?,
        val product_config: String?,
        val description: String?,
        val cart_description: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Upsell2) {
                return false
            }
            val that: Upsell2 = other
            return (__typename == that.__typename) && (if (name == null) that.name == null else name == that.name) && (if (id == null) that.id == null else id == that.id) && (if (title == null) that.title == null else title == that.title) && (if (product_config == null) that.product_config == null else product_config == that.product_config) && (if (description == null) that.description == null else description == that.description) && (if (cart_description == null) that.cart_description == null else cart_description == that.cart_description)
        }

        /**
         * Hashes id before name, while the constructor and equals take name first. The order here
         * does not affect consistency with equals, because the same seven fields are used.
         */
        override fun hashCode(): Int {
            var result: Int = __typename.hashCode()
            result = result * 31 + (id?.hashCode() ?: 0)
            result = result * 31 + (name?.hashCode() ?: 0)
            result = result * 31 + (title?.hashCode() ?: 0)
            result = result * 31 + (product_config?.hashCode() ?: 0)
            result = result * 31 + (description?.hashCode() ?: 0)
            result = result * 31 + (cart_description?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Upsell(" +
                    "__typename=" + __typename + ", " +
                    "id=" + id + ", " +
                    "name=" + name + ", " +
                    "title=" + title + ", " +
                    "product_config=" + product_config + ", " +
                    "description=" + description + ", " +
                    "cart_description=" + cart_description +
                    ")"
        }

        companion object {
            /**
             * FIELDS puts id at 1 and name at 2, the reverse of the constructor. UpsellReader
             * therefore reads by these indices and reorders the values when it builds Upsell2.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("id", "id", null, true, null),
                ResponseField.forString("name", "name", null, true, null),
                ResponseField.forString("title", "title", null, true, null),
                ResponseField.forString(
                    "product_config",
                    "product_config",
                    null,
                    true,
                    null
                ),
                ResponseField.forString("description", "description", null, true, null),
                ResponseField.forString(
                    "cart_description",
                    "cart_description",
                    null,
                    true,
                    null
                )
            )
        }
    }

    /**
     * Free-print figures for one cart line, read by CartFreePrintsReader. It has the same shape as
     * FreePrints2 but is a separate type.
     */
    class CartFreePrints2(
        val __typename: String,
        val usage: Int?,
        val balance_after: Int?,
        val discount_amount: Double?,
        val product_family_id: Int?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is CartFreePrints2) {
                return false
            }
            val that: CartFreePrints2 = other
            // Checks the exact type first, so a FreePrints2 with identical values never equals a
            // CartFreePrints2.
            return (__typename == that.__typename) && (if (usage == null) that.usage == null else usage == that.usage) && (if (balance_after == null) that.balance_after == null else balance_after == that.balance_after) && (if (discount_amount == null) that.discount_amount == null else discount_amount == that.discount_amount) && (if (product_family_id == null) that.product_family_id == null else product_family_id == that.product_family_id)
        }

        override fun hashCode(): Int {
            var result: Int = __typename.hashCode()
            result = result * 31 + (usage?.hashCode() ?: 0)
            result = result * 31 + (balance_after?.hashCode() ?: 0)
            result = result * 31 + (discount_amount?.hashCode() ?: 0)
            result = result * 31 + (product_family_id?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Free_prints1(" +
                    "__typename=" + __typename + ", " +
                    "usage=" + usage + ", " +
                    "balance_after=" + balance_after + ", " +
                    "discount_amount=" + discount_amount + ", " +
                    "product_family_id=" + product_family_id +
                    ")"
        }

        companion object {
            /**
             * CartFreePrintsReader reads these by index: usage 1, balance_after 2, discount_amount
             * 3, product_family_id 4.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("usage", "usage", null, true, null),
                ResponseField.forInt("balance_after", "balance_after", null, true, null),
                ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
                ResponseField.forInt(
                    "product_family_id",
                    "product_family_id",
                    null,
                    true,
                    null
                )
            )
        }
    }

    /**
     * One discount on a cart line, carrying its voucher code and its amount.
     */
    class Discount(
        val __typename: String,
        val id: Int?,
        val voucher_code: String?,
        val discount_amount: Double?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Discount) {
                return false
            }
            val that: Discount = other
            return (__typename == that.__typename) && (if (id == null) that.id == null else id == that.id) && (if (voucher_code == null) that.voucher_code == null else voucher_code == that.voucher_code) && (if (discount_amount == null) that.discount_amount == null else discount_amount == that.discount_amount)
        }

        override fun hashCode(): Int {
            var result: Int = __typename.hashCode()
            result = result * 31 + (id?.hashCode() ?: 0)
            result = result * 31 + (voucher_code?.hashCode() ?: 0)
            result = result * 31 + (discount_amount?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Discount(" +
                    "__typename=" + __typename + ", " +
                    "id=" + id + ", " +
                    "voucher_code=" + voucher_code + ", " +
                    "discount_amount=" + discount_amount +
                    ")"
        }

        companion object {
            /**
             * DiscountReader depends on this order: id 1, voucher_code 2, discount_amount 3.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("id", "id", null, true, null),
                ResponseField.forString(
                    "voucher_code",
                    "voucher_code",
                    null,
                    true,
                    null
                ),
                ResponseField.forDouble("discount_amount", "discount_amount", null, true, null)
            )
        }
    }

    /**
     * Free-print figures for the whole applyVoucher result, read by FreePrintsReader. It is
     * structurally like CartFreePrints2, but the two types never compare equal, because equals
     * checks the exact class.
     */
    class FreePrints2(
        val __typename: String,
        val usage: Int?,
        val balance_after: Int?,
        val discount_amount: Double?,
        val product_family_id: Int?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is FreePrints2) {
                return false
            }
            val that: FreePrints2 = other
            return (__typename == that.__typename) && (if (usage == null) that.usage == null else usage == that.usage) && (if (balance_after == null) that.balance_after == null else balance_after == that.balance_after) && (if (discount_amount == null) that.discount_amount == null else discount_amount == that.discount_amount) && (if (product_family_id == null) that.product_family_id == null else product_family_id == that.product_family_id)
        }

        override fun hashCode(): Int {
            var result: Int = __typename.hashCode()
            result = result * 31 + (usage?.hashCode() ?: 0)
            result = result * 31 + (balance_after?.hashCode() ?: 0)
            result = result * 31 + (discount_amount?.hashCode() ?: 0)
            result = result * 31 + (product_family_id?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Free_prints(" +
                    "__typename=" + __typename + ", " +
                    "usage=" + usage + ", " +
                    "balance_after=" + balance_after + ", " +
                    "discount_amount=" + discount_amount + ", " +
                    "product_family_id=" + product_family_id +
                    ")"
        }

        companion object {
            /**
             * FreePrintsReader reads these by index, so the order must match that reader.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("usage", "usage", null, true, null),
                ResponseField.forInt("balance_after", "balance_after", null, true, null),
                ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
                ResponseField.forInt(
                    "product_family_id",
                    "product_family_id",
                    null,
                    true,
                    null
                )
            )
        }
    }

    /**
     * Both values are built once, when the companion is first loaded. Property initializers and
     * init blocks run in declaration order, so QUERY_DOCUMENT is ready before OPERATION_NAME is
     * assigned.
     */
    companion object {
        val OPERATION_NAME: OperationName
        /**
         * The raw text is readable multi-line GraphQL, and the minifier collapses its whitespace
         * before the text is used. The \$ escapes stop Kotlin from treating $token and the other
         * variables as string templates. Each selection set must line up with a FIELDS array:
         * applyVoucher with ApplyVoucher.FIELDS, cart_items with CartItem2.FIELDS, upsell with
         * Upsell2.FIELDS, and so on.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "mutation applyVoucher(\$token: String!, \$store: String!, \$cartItemHashKey: [String]!, \$voucherCode: String!" +
                        ") {\n" +
                        "  applyVoucher(token: \$token, store_code: \$store, cart_item_hash_keys: \$cartItemHashKey, voucher_code: " +
                        "\$voucherCode) {\n" +
                        "    __typename\n" +
                        "    currency_code\n" +
                        "    subtotal_with_discount\n" +
                        "    free_prints {\n" +
                        "      __typename\n" +
                        "      usage\n" +
                        "      balance_after\n" +
                        "      discount_amount\n" +
                        "      product_family_id\n" +
                        "    }\n" +
                        "    cart_items {\n" +
                        "      __typename\n" +
                        "      quantity\n" +
                        "      hash_key\n" +
                        "      unit_price\n" +
                        "      discounts {\n" +
                        "        __typename\n" +
                        "        id\n" +
                        "        voucher_code\n" +
                        "        discount_amount\n" +
                        "      }\n" +
                        "      free_prints {\n" +
                        "        __typename\n" +
                        "        usage\n" +
                        "        balance_after\n" +
                        "        discount_amount\n" +
                        "        product_family_id\n" +
                        "      }\n" +
                        "      subtotal\n" +
                        "      subtotal_without_upgrade\n" +
                        "      subtotal_with_discount\n" +
                        "      cart_item_upsell {\n" +
                        "        __typename\n" +
                        "        id\n" +
                        "        upsell {\n" +
                        "          __typename\n" +
                        "          id\n" +
                        "          name\n" +
                        "          title\n" +
                        "          product_config\n" +
                        "          description\n" +
                        "          cart_description\n" +
                        "        }\n" +
                        "        upsell_price\n" +
                        "      }\n" +
                        "      cart_itemable\n" +
                        "    }\n" +
                        "  }\n" +
                        "}")

        /**
         * OPERATION_NAME has no initializer, so this block must assign it. name() returns the same
         * applyVoucher name that QUERY_DOCUMENT gives the mutation.
         */
        init {
            OPERATION_NAME = object : OperationName {
                override fun name(): String {
                    return "applyVoucher"
                }
            }
        }
    }
}
