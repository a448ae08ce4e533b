/*
 * Defines a GraphQL query that fetches one cart for a given token and store, together with the
 * Kotlin types its response is read into. The operation supplies its minified document, name,
 * fixed id and variables, and OperationRequestBodyComposer turns them into a request body.
 * GetCartResponseMapper reads the top-level cartShow object using GetCartData.FIELDS[0], and
 * nested objects map onto CartShow, CartItem2 and the smaller data classes. Each response class
 * has a FIELDS array whose names and nullability flags must stay in step with both the query text
 * and the class's constructor types.
 */
package com.ixritra.android

import graphql.QueryOperation
import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.ixritra.android.type.CustomType
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper

/**
 * Being a data class, two queries are equal and hash alike exactly when token and store match,
 * because only constructor properties take part in the generated equals and hashCode.
 */
data class GetCartQuery(val token: String, val store: String) : QueryOperation<GetCartQuery.GetCartData, GetCartQuery.GetCartData?, Operation.Variables> {
    /**
     * Passes both flags and the scalar adapters straight through to the library composer, which
     * reads the document, name, id and variables back from this object.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * Returns the parsed data unchanged, so callers get the same GetCartData? that the mapper
     * produced, and a null stays null.
     */
    override fun wrapData(data: GetCartQuery.GetCartData?): GetCartQuery.GetCartData? {
        return data
    }

    /**
     * The id is a constant, so every instance returns the same string whatever its token and
     * store.
     */
    override fun operationId(): String {
        return "345a4a225f02a3e9587a5e222af028d351047035d4af9c364fcc5f47b99a39b7"
    }

    /**
     * Builds a fresh mapper on each call; the mapper holds no state, so sharing one would behave
     * the same.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<GetCartData> {
        return GetCartResponseMapper()
    }

    /**
     * Being transient and declared outside the constructor, this object is left out of JVM
     * serialization and out of the data class's equals, hashCode and toString.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any> {
            // LinkedHashMap keeps insertion order, so valueMap always lists token before store,
            // the same order the marshaller writes them.
            val variables = LinkedHashMap<String, Any>()
            variables["token"] = token
            variables["store"] = store
            return variables
        }

        // The marshaller reads token and store from the enclosing query rather than from valueMap,
        // so both paths must be kept in step if a variable is added.
        override fun marshaller(): InputFieldMarshaller {
            return GetCartVariablesMarshaller(this@GetCartQuery)
        }
    }
    /**
     * Returns a single shared object, so every GetCartQuery reports the name getCart.
     */
    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    companion object {

        /**
         * The escaped dollar signs keep Kotlin from treating $token and $store as string
         * templates, so the text sent holds the GraphQL variable references. platform is fixed to
         * MOBILE in the document itself, not passed as a variable. The selection set must match
         * the FIELDS arrays below: a field read there but not requested here would come back
         * absent.
         */
        val QUERY_DOCUMENT = QueryDocumentMinifier.minify("query getCart(\$token: String!, \$store: String!) {\n" +
                "  cartShow(platform: MOBILE, token: \$token, store: \$store) {\n" +
                "    __typename\n" +
                "    currency_code\n" +
                "    subtotal_with_discount\n" +
                "    free_shipping_tier_threshold\n" +
                "    free_shipping_tier_info_url\n" +
                "    free_prints {\n" +
                "      __typename\n" +
                "      usage\n" +
                "      balance_after\n" +
                "      discount_amount\n" +
                "      product_family_id\n" +
                "    }\n" +
                "    cart_items {\n" +
                "      __typename\n" +
                "      hash_key\n" +
                "      quantity\n" +
                "      unit_price\n" +
                "      free_prints {\n" +
                "        __typename\n" +
                "        usage\n" +
                "        balance_after\n" +
                "        discount_amount\n" +
                "        product_family_id\n" +
                "      }\n" +
                "      discounts {\n" +
                "        __typename\n" +
                "        id\n" +
                "        voucher_code\n" +
                "        discount_amount\n" +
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
                "      display_options {\n" +
                "        __typename\n" +
                "        adjust_qty\n" +
                "      }\n" +
                "      cart_itemable\n" +
                "      hash_key\n" +
                "      free_shipping_tier_enabled\n" +
                "    }\n" +
                "  }\n" +
                "}")

        /**
         * A singleton anonymous object, built once with the companion, so name() never allocates.
         */
        private val OPERATION_NAME = object : OperationName {
            override fun name(): String {
                return "getCart"
            }
        }
    }

    /**
     * Holds the query result's single root field; cartShow is null when the server returns no
     * cart, matching the optional flag on its ResponseField.
     */
    data class GetCartData(val cartShow: CartShow?) : BaseOperation.Data {
        override fun toString(): String {
            return "Data(cartShow=$cartShow)"
        }

        companion object {
            /**
             * The token and store entries are maps naming a variable rather than holding its
             * value, so one static array serves every query instance and the values are resolved
             * from the operation's variables. platform is a literal, matching the document.
             */
            val FIELDS = arrayOf<ResponseField>(
                    ResponseField.forObject("cartShow", "cartShow", mapOf("platform" to "MOBILE", "token" to mapOf("kind" to "Variable", "variableName" to "token"), "store" to mapOf("kind" to "Variable", "variableName" to "store")), true, emptyList()))
        }
    }

    class GetCartResponseMapper : ResponseFieldMapper<GetCartData> {
        override fun map(responseReader: ResponseReader): GetCartData{
            // Reads the root field at index 0 and hands the nested reader to CartShowReader; the
            // lambda's result becomes cartShow, or null if the field is null.
            return GetCartData(
                    responseReader.readObject(GetCartData.FIELDS[0]) { reader -> CartShowReader(reader) }
            )
        }
    }

    /**
     * Writes both variables as strings, in the order token then store.
     */
    class GetCartVariablesMarshaller(private val query: GetCartQuery) : InputFieldMarshaller {
        override fun marshal(inputFieldWriter: InputFieldWriter) {
            // Both values are non-null Kotlin strings, matching the String! types the document
            // declares for these variables.
            inputFieldWriter.writeString("token", query.token)
            inputFieldWriter.writeString("store", query.store)
        }
    }

    /**
     * Mirrors the cartShow selection; every field except typename is nullable, matching the
     * optional flags in FIELDS.
     */
    data class CartShow(
            val typename: String,
            val currencyCode: String?,
            val subtotalWithDiscount: Double?,
            val freeShippingTierThreshold: Double?,
            val freeShippingTierInfoUrl: String?,
            val freePrints: CartShowFreePrints?,
            val cartItems: List<CartItem2>?
    ) {
        /**
         * Prints the GraphQL field names rather than the Kotlin property names, so log output
         * matches the response JSON.
         */
        override fun toString(): String {
            return "CartShow(__typename=$typename, currency_code=$currencyCode, subtotal_with_discount=$subtotalWithDiscount, free_shipping_tier_threshold=$freeShippingTierThreshold, free_shipping_tier_info_url=$freeShippingTierInfoUrl, free_prints=$freePrints, cart_items=$cartItems)"
        }

        companion object {
            /**
             * The entries follow the constructor order, and each optional flag mirrors that
             * property's nullability: __typename is required, the rest may be null.
             */
            val FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("currency_code", "currency_code", null, true, null),
                    ResponseField.forDouble("subtotal_with_discount", "subtotal_with_discount", null, true, null),
                    ResponseField.forDouble("free_shipping_tier_threshold", "free_shipping_tier_threshold", null, true, null),
                    ResponseField.forString("free_shipping_tier_info_url", "free_shipping_tier_info_url", null, true, null),
                    ResponseField.forObject("free_prints", "free_prints", null, true, null),
                    ResponseField.forList("cart_items", "cart_items", null, true, null))
        }
    }

    /**
     * cartItemable is typed as a Gson JsonElement, so whatever adapter is registered for
     * CustomType.JSON has to produce that type.
     */
    data class CartItem2(
            val typename: String,
            val hashKey: String?,
            val quantity: Int?,
            val unitPrice: Double?,
            val freePrints: CartItemFreePrints2?,
            val discounts: List<Discount2>?,
            val subtotal: Double?,
            val subtotalWithoutUpgrade: Double?,
            val subtotalWithDiscount: Double?,
            val cartItemUpsell: CartItemUpsell2?,
            val displayOptions: DisplayOptions2?,
            val cartItemable: com.google.gson.JsonElement?,
            val freeShippingTierEnabled: Boolean?
    ) {
        override fun toString(): String {
            return "Cart_item(__typename=$typename, hash_key=$hashKey, quantity=$quantity, unit_price=$unitPrice, free_prints=$freePrints, discounts=$discounts, subtotal=$subtotal, subtotal_without_upgrade=$subtotalWithoutUpgrade, subtotal_with_discount=$subtotalWithDiscount, cart_item_upsell=$cartItemUpsell, display_options=$displayOptions, cart_itemable=$cartItemable, free_shipping_tier_enabled=$freeShippingTierEnabled)"
        }

        companion object {
            /**
             * Holds one entry per constructor property, thirteen in all, in constructor order,
             * with only __typename marked required.
             */
            val FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("hash_key", "hash_key", null, true, null),
                    ResponseField.forInt("quantity", "quantity", null, true, null),
                    ResponseField.forDouble("unit_price", "unit_price", null, true, null),
                    ResponseField.forObject("free_prints", "free_prints", null, true, null),
                    ResponseField.forList("discounts", "discounts", null, true, null),
                    ResponseField.forDouble("subtotal", "subtotal", null, true, null),
                    ResponseField.forDouble("subtotal_without_upgrade", "subtotal_without_upgrade", null, true, null),
                    ResponseField.forDouble("subtotal_with_discount", "subtotal_with_discount", null, true, null),
                    ResponseField.forObject("cart_item_upsell", "cart_item_upsell", null, true, null),
                    ResponseField.forObject("display_options", "display_options", null, true, null),
                    ResponseField.forCustomType("cart_itemable", "cart_itemable", null, true, CustomType.JSON, null),
                    ResponseField.forBoolean("free_shipping_tier_enabled", "free_shipping_tier_enabled", null, true, null))
        }
    }

    /**
     * Holds the display flags for one cart item; adjustQty is nullable because its field is
     * optional.
     */
    data class DisplayOptions2(
            val typename: String,
            val adjustQty: Boolean?
    ) {
        override fun toString(): String {
            return "Display_options(__typename=$typename, adjust_qty=$adjustQty)"
        }

        companion object {
            val FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forBoolean("adjust_qty", "adjust_qty", null, true, null))
        }
    }

    /**
     * upsell is the one non-null nested object in this file, so its ResponseField below is marked
     * non-optional; making either side nullable without the other breaks the match.
     */
    data class CartItemUpsell2(
            val typename: String,
            val id: Int?,
            val upsell: Upsell2,
            val upsellPrice: Double?
    ) {
        override fun toString(): String {
            return "Cart_item_upsell(__typename=$typename, id=$id, upsell=$upsell, upsell_price=$upsellPrice)"
        }

        companion object {
            /**
             * upsell is declared with optional false, in step with the non-null Upsell2 property.
             */
            val FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("id", "id", null, true, null),
                    ResponseField.forObject("upsell", "upsell", null, false, null),
                    ResponseField.forDouble("upsell_price", "upsell_price", null, true, null))
        }
    }

    /**
     * Equality still comes from the generated equals, which compares every constructor property,
     * so it agrees with this hashCode whatever the order.
     */
    data class Upsell2(
            val typename: String,
            val name: String?,
            val id: Int?,
            val title: String?,
            val productConfig: String?,
            val description: String?,
            val cartDescription: String?
    ) {
        // The constructor takes name before id, but hashing and printing follow the field order id, name.
        override fun hashCode(): Int {
            // Each step multiplies by 31 and adds the next hash, with 0 for a null field. For
            // example, if every nullable field is null the result is typename.hashCode() times 31
            // to the sixth power, with Int overflow wrapping silently.
            var result = typename.hashCode()
            result = result * 31 + (id?.hashCode() ?: 0)
            result = result * 31 + (name?.hashCode() ?: 0)
            result = result * 31 + (title?.hashCode() ?: 0)
            result = result * 31 + (productConfig?.hashCode() ?: 0)
            result = result * 31 + (description?.hashCode() ?: 0)
            result = result * 31 + (cartDescription?.hashCode() ?: 0)
            return result
        }

        /**
         * Prints id before name, like the hash, even though the constructor lists name first.
         */
        override fun toString(): String {
            return "Upsell(__typename=$typename, id=$id, name=$name, title=$title, product_config=$productConfig, description=$description, cart_description=$cartDescription)"
        }

        companion object {
            val FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("id", "id", null, true, null),
                    ResponseField.forString("name", "name", null, true, null),
                    ResponseField.forString("title", "title", null, true, null),
                    ResponseField.forString("product_config", "product_config", null, true, null),
                    ResponseField.forString("description", "description", null, true, null),
                    ResponseField.forString("cart_description", "cart_description", null, true, null))
        }
    }

    /**
     * Holds one discount applied to a cart item; a cart item can carry a list of these.
     */
    data class Discount2(
            val typename: String,
            val id: Int?,
            val voucherCode: String?,
            val discountAmount: Double?
    ) {
        override fun toString(): String {
            return "Discount(__typename=$typename, id=$id, voucher_code=$voucherCode, discount_amount=$discountAmount)"
        }

        companion object {
            val FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("id", "id", null, true, null),
                    ResponseField.forString("voucher_code", "voucher_code", null, true, null),
                    ResponseField.forDouble("discount_amount", "discount_amount", null, true, null))
        }
    }

    /**
     * Has the same shape as CartShowFreePrints but is a separate class, so a generated equals
     * never finds the two equal even when every value matches.
     */
    data class CartItemFreePrints2(
            val typename: String,
            val usage: Int?,
            val balanceAfter: Int?,
            val discountAmount: Double?,
            val productFamilyId: Int?
    ) {
        /**
         * The Free_prints1 label tells a cart item's free-prints block apart from the cart-level
         * one in log output.
         */
        override fun toString(): String {
            return "Free_prints1(__typename=$typename, usage=$usage, balance_after=$balanceAfter, discount_amount=$discountAmount, product_family_id=$productFamilyId)"
        }

        companion object {
            val FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("usage", "usage", null, true, null),
                    ResponseField.forInt("balance_after", "balance_after", null, true, null),
                    ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
                    ResponseField.forInt("product_family_id", "product_family_id", null, true, null))
        }
    }

    /**
     * Holds the cart-level free-prints block, read from the free_prints field directly under
     * cartShow.
     */
    data class CartShowFreePrints(
            val typename: String,
            val usage: Int?,
            val balanceAfter: Int?,
            val discountAmount: Double?,
            val productFamilyId: Int?
    ) {
        /**
         * Prints Free_prints without a suffix, the label that marks the cart-level block.
         */
        override fun toString(): String {
            return "Free_prints(__typename=$typename, usage=$usage, balance_after=$balanceAfter, discount_amount=$discountAmount, product_family_id=$productFamilyId)"
        }

        companion object {
            /**
             * Lists the same five fields as CartItemFreePrints2.FIELDS, and the two arrays need
             * separate edits if the shared selection in the document changes.
             */
            val FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("usage", "usage", null, true, null),
                    ResponseField.forInt("balance_after", "balance_after", null, true, null),
                    ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
                    ResponseField.forInt("product_family_id", "product_family_id", null, true, null))
        }
    }
}
