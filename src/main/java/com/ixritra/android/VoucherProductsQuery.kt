/*
 * Defines the voucherProducts GraphQL query, which sends a voucher code, a store code and an
 * optional token and receives a list of products, along with the types that hold and parse its
 * result. The query instance supplies the minified document, a fixed operation id and name, and
 * its variables, which composeRequestBody passes to the Apollo composer. When a response arrives,
 * responseFieldMapper returns a DataParser. It reads the voucherProducts list through
 * VoucherProductReader and VoucherProductFieldReader into Data and VoucherProduct objects, and
 * those classes write themselves back out through marshallers that index the same RESPONSE_FIELDS
 * arrays by position.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.QueryOperation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

class VoucherProductsQuery(val voucherCode: String, val storeCode: String, val token: Input<String>) : QueryOperation<VoucherProductsQuery.Data, VoucherProductsQuery.Data?, Operation.Variables> {

    companion object {
        /**
         * The backslash keeps each \$ as a literal dollar sign, so the GraphQL variables are not
         * treated as Kotlin string templates; the text is minified once, when the companion loads.
         */
        val OPERATION_DEFINITION:String = QueryDocumentMinifier.minify("query voucherProducts(\$voucherCode: String!, \$storeCode: String!, \$token: String) {\n" + "  voucherProducts(voucher_code: \$voucherCode, store_code: \$storeCode, token: \$token) {\n" + "    __typename\n" + "    product\n" + "    mobile_menu_item_code\n" + "  }\n" + "}")
        val OPERATION_NAME:OperationName = object : OperationName {
            override fun name(): String {
                return "voucherProducts"
            }
        }
    }

    // Shared by every variables() call; the value map is rebuilt on each request
    @Transient
    val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer ->
                writer.writeString("voucherCode", voucherCode)
                writer.writeString("storeCode", storeCode)
                // An undefined token is not written at all, so only the two required variables are
                // sent; valueMap below follows the same rule, so both views agree.
                if (token.defined) {
                    writer.writeString("token", token.value)
                }
            }
        }

        override fun valueMap(): Map<String, Any?> {
            val valueMap = LinkedHashMap<String, Any?>()
            valueMap["voucherCode"] = voucherCode
            valueMap["storeCode"] = storeCode
            if (token.defined) {
                valueMap["token"] = token.value
            }
            return valueMap
        }
    }

    override fun operationId(): String {
        // Returned unchanged for every instance; it does not depend on the variables.
        return "9c7524ef318c0f3c98db51429895008d70c771803158d88f0f2b147b3554c428"
    }

    override fun queryDocument(): String {
        return OPERATION_DEFINITION
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return DataParser()
    }

    /**
     * The query's data type is already its result type, so data is passed through unwrapped.
     */
    override fun wrapData(data: VoucherProductsQuery.Data?): VoucherProductsQuery.Data? {
        return data
    }

    override fun name(): OperationName {
        return VoucherProductsQuery.OPERATION_NAME

    }

    override fun composeRequestBody(autoPersist: Boolean, withDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        // Body building is delegated to the Apollo composer, with autoPersist and withDocument
        // passed through unchanged.
        return OperationRequestBodyComposer.compose(this, autoPersist, withDocument, scalarTypeAdapters)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoucherProductsQuery) return false

        // Equality covers all three constructor values, which keeps it consistent with hashCode
        // below; the Input token is compared with its own equals.
        return voucherCode == other.voucherCode && storeCode == other.storeCode && token == other.token
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier scheme: with hashes a, b and c for voucherCode, storeCode
        // and token, the result is (31*a + b)*31 + c in wrapping Int arithmetic.
        var result = voucherCode.hashCode()
        result = 31 * result + storeCode.hashCode()
        result = 31 * result + token.hashCode()
        return result
    }

    override fun toString(): String {
        return "VoucherProductsQuery(voucherCode=$voucherCode, storeCode=$storeCode, token=$token)"
    }

    /**
     * One entry of the voucherProducts list; the constructor values line up with RESPONSE_FIELDS
     * indices 0, 1 and 2.
     */
    class VoucherProduct(typename: String, product: String, mobileMenuItemCode: String?) {
        val typename: String = typename
        val product: String = product
        val mobileMenuItemCode: String? = mobileMenuItemCode

        fun marshaller(): ResponseFieldMarshaller {
            // Writes fields at the same indices the reader uses, so reordering RESPONSE_FIELDS
            // would pair values with the wrong field names on both sides.
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], typename)
                writer.writeString(RESPONSE_FIELDS[1], product)
                writer.writeString(RESPONSE_FIELDS[2], mobileMenuItemCode)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VoucherProduct) return false

            return typename == other.typename && product == other.product && mobileMenuItemCode == other.mobileMenuItemCode
        }

        override fun hashCode(): Int {
            var result = typename.hashCode()
            result = 31 * result + product.hashCode()
            result = 31 * result + (mobileMenuItemCode?.hashCode() ?: 0)
            return result;
        }

        override fun toString(): String {
            return "VoucherProduct(__typename=$typename, product=$product, mobile_menu_item_code=$mobileMenuItemCode)"
        }

        companion object {
            /**
             * The fourth argument marks optionality: __typename and product are required, which
             * matches the non-null assertions in VoucherProductFieldReader, while
             * mobile_menu_item_code may be absent.
             */
            val RESPONSE_FIELDS:Array<out ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("product", "product", null, false, null),
                ResponseField.forString("mobile_menu_item_code", "mobile_menu_item_code", null, true, null))
        }
    }

    /**
     * Top-level result; both the list and each of its elements may be null.
     */
    class Data(voucherProducts: List<VoucherProduct?>?) : BaseOperation.Data {
        val voucherProducts: List<VoucherProduct?>? = voucherProducts

        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeList(RESPONSE_FIELDS[0], voucherProducts,
                ) { value, listItemWriter ->
                    if (value != null) {
                        for (item in value) {
                            // A null element is written as a null object, so the list keeps its
                            // length and positions.
                            listItemWriter.writeObject(if (item == null) {null} else {item.marshaller()})
                        }
                    }
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            return voucherProducts == other.voucherProducts
        }

        override fun hashCode(): Int {
            // A null list hashes to 0, which is consistent with equals treating two null lists as
            // equal.
            var result = voucherProducts?.hashCode() ?: 0
            return result
        }

        override fun toString(): String {
            return "Data(voucherProducts=$voucherProducts)"
        }

        companion object {
            /**
             * The argument map binds voucher_code, store_code and token to the variables
             * voucherCode, storeCode and token by name, so renaming a variable in
             * OPERATION_DEFINITION or the variables object means changing it here too; the list
             * itself is optional.
             */
            val RESPONSE_FIELDS:Array<out ResponseField> = arrayOf(
                ResponseField.forList("voucherProducts", "voucherProducts",
                    mapOf(
                        Pair("voucher_code", mapOf(
                            Pair("kind", "Variable"), Pair("variableName", "voucherCode"))),
                        Pair("store_code", mapOf(
                            Pair("kind", "Variable"), Pair("variableName", "storeCode"))),
                        Pair("token", mapOf(
                            Pair("kind", "Variable"), Pair("variableName", "token")))), true, emptyList())
            )
        }
    }

    class DataParser: ResponseFieldMapper<Data> {

        override fun map(responseReader: ResponseReader): Data {
            // Reads the single field at index 0 and turns each list item into a VoucherProduct
            // through VoucherProductReader.
            return Data(responseReader.readList(Data.RESPONSE_FIELDS[0], VoucherProductReader))
        }

    }

}
