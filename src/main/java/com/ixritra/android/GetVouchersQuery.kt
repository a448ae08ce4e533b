/*
 * Describes a GraphQL query that fetches one page of vouchers for a token and store, filtered by
 * voucher status, and maps the reply into Data wrapping the VoucherList fragment. All five
 * constructor values are required and are always sent. promotion_type is fixed to ALL in both the
 * query text and the response-field arguments, so callers cannot change it. On the request side,
 * variables() exposes the inputs through valueMap and VariablesMarshaller, and composeRequestBody
 * hands the operation to Apollo's composer. On the response side, DataMapper reads the single
 * getVouchers object from Data.RESPONSE_FIELDS and requires it to be present.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.QueryOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.ixritra.android.fragment.VoucherList
import com.ixritra.android.type.VoucherStatus
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.QueryDocumentMinifier

/**
 * page and pageLimit are passed through exactly as given; nothing here checks their range or sign.
 */
class GetVouchersQuery (
    val token: String,
    val store: String,
    val voucherStatus: VoucherStatus,
    val page: Int,
    val pageLimit: Int,
) : QueryOperation<GetVouchersQuery.Data, GetVouchersQuery.Data, Operation.Variables> {

    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    @Transient
    val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val map = LinkedHashMap<String, Any?>()
            map.put("token", token)
            map.put("store", store)
            // The map holds the VoucherStatus enum itself, whereas VariablesMarshaller writes its
            // rawValue string.
            map.put("voucherStatus", voucherStatus)
            map.put("page", page)
            map.put("pageLimit", pageLimit)

            return map
        }

        override fun marshaller(): InputFieldMarshaller {
            // Binds the marshaller to the outer query so that it writes the same five values.
            return VariablesMarshaller(this@GetVouchersQuery)
        }
    }

    override fun responseFieldMapper(): ResponseFieldMapper<GetVouchersQuery.Data> {
        return DataMapper()
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        // The flags are passed through unchanged, and the composer builds the request body from
        // this operation.
        return OperationRequestBodyComposer.compose(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    override fun wrapData(data: GetVouchersQuery.Data?): GetVouchersQuery.Data? {
        // Data is already the wrapped type, so it is returned unchanged.
        return data
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetVouchersQuery) return false
        // Compares every constructor value, so queries for different pages or statuses are never
        // equal.
        if (token != other.token) return false
        if (store != other.store) return false
        if (voucherStatus != other.voucherStatus) return false
        if (page != other.page) return false
        if (pageLimit != other.pageLimit) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the field hashes with a multiplier of 31, adding the two Ints directly. For
        // example, if the three string and enum hashes were 0, then page 2 and pageLimit 10 give
        // 31*2+10 = 72. Overflow simply wraps around in Int arithmetic.
        var result: Int = token.hashCode()
        result = 31 * result + store.hashCode()
        result = 31 * result + voucherStatus.hashCode()
        result = 31 * result + page
        result = 31 * result + pageLimit

        return result
    }

    override fun toString(): String {
        return "GetVouchersQuery(token=$token, store=$store, voucherStatus=$voucherStatus, page=$page, pageLimit=$pageLimit)"
    }

    /**
     * The internal constructor keeps instances within this module; OPERATION_NAME is the shared
     * instance.
     */
    class OperationName internal constructor() : com.apollographql.apollo.api.OperationName {
        override fun name(): String {
            // Must match the operation name "getVouchers" declared in QUERY_DOCUMENT.
            return "getVouchers"
        }
    }

    /**
     * getVouchers is non-null, which DataMapper enforces when reading.
     */
    class Data(val getVouchers: GetVouchers) : BaseOperation.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            if (getVouchers != other.getVouchers) return false

            return true
        }

        override fun hashCode(): Int {
            return getVouchers.hashCode()
        }

        override fun toString(): String {
            return "Data(getVouchers=$getVouchers)"
        }

        companion object {
            /**
             * Each argument key uses the server's snake_case name (voucher_status, page_limit) and
             * points to the camelCase variable name. promotion_type is the literal "ALL" rather
             * than a variable reference. The `false` flag marks the object as non-optional.
             */
            val RESPONSE_FIELDS = arrayOf(
                ResponseField
                    .forObject(
                        "getVouchers",
                        "getVouchers",
                        mapOf(
                            "token" to mapOf(
                                "kind" to "Variable",
                                "variableName" to "token"
                            ),
                            "store" to mapOf(
                                "kind" to "Variable",
                                "variableName" to "store"
                            ),
                            "voucher_status" to mapOf(
                                "kind" to "Variable",
                                "variableName" to "voucherStatus"
                            ),
                            "promotion_type" to "ALL",
                            "page" to mapOf(
                                "kind" to "Variable",
                                "variableName" to "page"
                            ),
                            "page_limit" to mapOf(
                                "kind" to "Variable",
                                "variableName" to "pageLimit"
                            )
                        ),
                        false,
                        emptyList()
                    )
            )
        }
    }

    /**
     * Wraps the __typename along with the VoucherList fragment read from the same object.
     */
    class GetVouchers internal constructor(val __typename: String, val fragments: Fragments) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetVouchers) return false
            if (__typename != other.__typename) return false
            if (fragments != other.fragments) return false

            return true
        }

        override fun hashCode(): Int {
            var result: Int = __typename.hashCode()
            result = 31 * result + fragments.hashCode()
            return result
        }

        override fun toString(): String {
            return "GetVouchers(__typename=$__typename, fragments=$fragments)"
        }

        class Fragments(val voucherList: VoucherList) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Fragments) return false
                if (voucherList != other.voucherList) return false

                return true
            }

            override fun hashCode(): Int {
                return voucherList.hashCode()
            }

            override fun toString(): String {
                return "Fragments(voucherList=$voucherList)"
            }

            companion object {
                /**
                 * A single fragment field keyed on __typename, used when reading the VoucherList
                 * fragment.
                 */
                val RESPONSE_FIELDS = arrayOf(ResponseField.forFragment("__typename", "__typename", emptyList()))
            }
        }

        companion object {
            val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, emptyList()),
                ResponseField.forString("__typename", "__typename", null, false, emptyList())
            )
        }
    }

    companion object {
        /**
         * A compile-time constant returned unchanged by operationId().
         */
        const val OPERATION_ID: String =
            "bb843eafc48f370d8ba00a0374243961964d0c559f7b49ef06d17dd359f98b64"
        /**
         * All five variables are declared required, with $voucherStatus typed as the VoucherStatus
         * enum. The VoucherList fragment on VoucherConnection selects current_page and, for each
         * voucher, its code, status, dates, texts and image URLs.
         */
        val QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "query getVouchers(\$token: String!, \$store: String!, \$voucherStatus: VoucherStatus!, \$page: Int!, \$pageLimit: Int!) {\n" +
                    "  getVouchers(token: \$token, store: \$store, voucher_status: \$voucherStatus, promotion_type: ALL, page: \$page, page_limit: \$pageLimit) {\n" +
                    "    __typename\n" +
                    "    ...VoucherList\n" +
                    "  }\n" +
                    "}\n" +
                    "fragment VoucherList on VoucherConnection {\n" +
                    "  __typename\n" +
                    "  current_page\n" +
                    "  vouchers {\n" +
                    "    __typename\n" +
                    "    voucher_code\n" +
                    "    status\n" +
                    "    name\n" +
                    "    expiry_date\n" +
                    "    description\n" +
                    "    affiliate_group_logo_url\n" +
                    "    promotion_tnc\n" +
                    "    voucher_used_date\n" +
                    "    promotion_banner_urls\n" +
                    "  }\n" +
                    "}"
        )

        /**
         * A single shared instance is returned by name() for every query.
         */
        val OPERATION_NAME: OperationName = OperationName()
    }

    class VariablesMarshaller(
        val query: GetVouchersQuery
    ) : InputFieldMarshaller {

        /**
         * Writes the same five values in the same order as valueMap. voucherStatus is written as
         * its rawValue string, and page and pageLimit are written as ints.
         */
        override fun marshal(writer: InputFieldWriter) {
            writer.writeString("token", query.token)
            writer.writeString("store", query.store)
            writer.writeString("voucherStatus", query.voucherStatus.rawValue)
            writer.writeInt("page", query.page)
            writer.writeInt("pageLimit", query.pageLimit)
        }

    }

    class DataMapper : ResponseFieldMapper<GetVouchersQuery.Data> {

        override fun map(reader: ResponseReader): GetVouchersQuery.Data {
            // Index 0 must match the order of Data.RESPONSE_FIELDS. The `!!` throws a
            // NullPointerException if the reader yields null for getVouchers, so a missing object
            // fails parsing instead of producing a Data.
            return Data(reader.readObject(Data.RESPONSE_FIELDS[0], GetVouchersReader)!!)
        }

    }

}
