/*
 * Builds the GetAffiliateInfo GraphQL query from one required code and parses the affiliateShow
 * result. The code value reaches the request twice, through valueMap() and through
 * GetAffiliateInfoVariablesMarshaller, and both must use the variable name code that
 * QUERY_DOCUMENT declares. composeRequestBody passes the query to Apollo's
 * OperationRequestBodyComposer. GetAffiliateInfoDataParser reads the response by position through
 * Data.FIELDS and AffiliateShow.FIELDS.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.QueryOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import java.io.IOException
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import okio.ByteString
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier

/**
 * Data class equality, hashCode and copy cover only code; the variables object below lies outside
 * the constructor.
 */
data class GetAffiliateInfoQuery(
    val code: String
) : QueryOperation<GetAffiliateInfoQuery.Data, GetAffiliateInfoQuery.Data, Operation.Variables> {

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            return GetAffiliateInfoVariablesMarshaller(this@GetAffiliateInfoQuery);
        }

        override fun valueMap(): Map<String, Any?> {
            // A new map is built on each call, and code is always present because it is a non-null
            // String.
            val variables = LinkedHashMap<String, Any?>();
            variables["code"] = code;
            return variables;
        }
    };

    /**
     * The two flags decide whether the operationId() value and the QUERY_DOCUMENT text go into the
     * body; the composer takes the variables from variables().
     */
    @Throws(IOException::class)
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
    }

    /**
     * The parsed type and the returned type are the same, so data passes through unchanged, null
     * included.
     */
    override fun wrapData(data: GetAffiliateInfoQuery.Data?): GetAffiliateInfoQuery.Data? {
        return data;
    }

    override fun operationId(): String {
        return OPERATION_ID;
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT;
    }

    override fun name(): OperationName {
        return OPERATION_NAME;
    }

    /**
     * A new parser is returned per call; it holds no state.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return GetAffiliateInfoDataParser();
    }

    override fun variables(): Operation.Variables {
        return variables;
    }

    data class Data(
        val affiliateShow: AffiliateShow?
    ) : BaseOperation.Data {
        companion object {
            /**
             * Binds the server argument code to the variable code. The true flag makes
             * affiliateShow nullable, so a null affiliateShow in the response yields Data(null).
             */
            val FIELDS = arrayOf(
                ResponseField.forObject(
                    "affiliateShow",
                    "affiliateShow",
                    mapOf<String, Any>(
                        "code" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "code"
                        )
                    ),
                    true,
                    emptyList()
                )
            )
        }
    }

    data class AffiliateShow(
        val __typename: String,
        val affiliate_group_logo: String?,
        val affiliate_banner: String?,
        val affiliate_group_description: String?,
        val affiliate_name: String?,
        val affiliate_address: String?
    ) {
        companion object {
            /**
             * Read by index in GetAffiliateInfoDataParser, from __typename at index 0 to
             * affiliate_address at index 5; only __typename is marked non-optional.
             */
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, emptyList()),
                ResponseField.forString("affiliate_group_logo", "affiliate_group_logo", null, true, emptyList()),
                ResponseField.forString("affiliate_banner", "affiliate_banner", null, true, emptyList()),
                ResponseField.forString("affiliate_group_description", "affiliate_group_description", null, true, emptyList()),
                ResponseField.forString("affiliate_name", "affiliate_name", null, true, emptyList()),
                ResponseField.forString("affiliate_address", "affiliate_address", null, true, emptyList()),
            )
        }
    }

    class GetAffiliateInfoDataParser : ResponseFieldMapper<Data> {
        override fun map(reader: ResponseReader): Data {
            // The block runs only when affiliateShow is present. A null __typename throws through
            // !!, while the five affiliate fields pass null through.
            return Data(reader.readObject(Data.FIELDS[0]) { objectReader ->
                AffiliateShow(
                    objectReader.readString(AffiliateShow.FIELDS[0])!!,
                    objectReader.readString(AffiliateShow.FIELDS[1]),
                    objectReader.readString(AffiliateShow.FIELDS[2]),
                    objectReader.readString(AffiliateShow.FIELDS[3]),
                    objectReader.readString(AffiliateShow.FIELDS[4]),
                    objectReader.readString(AffiliateShow.FIELDS[5])
                );
            });
        }
    }

    class GetAffiliateInfoVariablesMarshaller(private val query: GetAffiliateInfoQuery): InputFieldMarshaller {
        @Throws(IOException::class)
        override fun marshal(writer: InputFieldWriter) {
            // Writes the single required variable; its name must match \$code in the query
            // document.
            writer.writeString("code", query.code);
        }
    }

    companion object {
        /**
         * Fixed identifier returned by operationId().
         */
        private val OPERATION_ID = "f9758f7fcf0eb5dfd9bb3f1293759ee62ff3878a44cd33a549344c46cf9d4d9f";
        /**
         * The \$ escape stops Kotlin string templating, so \$code reaches the server literally.
         * minify strips the layout whitespace once, when the companion is initialized.
         */
        private val QUERY_DOCUMENT = QueryDocumentMinifier.minify("query GetAffiliateInfo(\$code: String!) {\n" +
                "  affiliateShow(code: \$code) {\n" +
                "    __typename\n" +
                "    affiliate_group_logo\n" +
                "    affiliate_banner\n" +
                "    affiliate_group_description\n" +
                "    affiliate_name\n" +
                "    affiliate_address\n" +
                "  }\n" +
                "}")
        /**
         * An anonymous OperationName that is created once and shared by all instances.
         */
        private val OPERATION_NAME = object: OperationName {
            override fun name(): String {
                return "GetAffiliateInfo";
            }
        }
    }
}
