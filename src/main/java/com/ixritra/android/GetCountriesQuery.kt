/*
 * Fetches the list of countries, each with its store and that store's currency, as a GraphQL query
 * with no variables for the Apollo Android runtime. The companion holds the compacted query text
 * and the operation name, and the overridden Operation methods return these to the runtime when it
 * builds the request. When the reply arrives, the runtime calls responseFieldMapper. Its mapper
 * reads the getCountries list through Data.FIELDS and hands each object to GetCountryReader. The
 * nested data classes mirror the selection set, and each companion FIELDS array declares the same
 * fields with their nullability.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.QueryOperation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

class GetCountriesQuery : QueryOperation<GetCountriesQuery.Data, GetCountriesQuery.Data, Operation.Variables> {
    companion object {
        /**
         * Built once when the companion is first loaded. minify compacts the whitespace of the
         * literal, so the text sent is shorter but selects the same fields. It has to stay in step
         * with the data classes and FIELDS arrays below.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetCountries {\n" +
                "  getCountries {\n" +
                "    __typename\n" +
                "    name\n" +
                "    cca2\n" +
                "    store {\n" +
                "      __typename\n" +
                "      name\n" +
                "      code\n" +
                "      url\n" +
                "      currency {\n" +
                "        __typename\n" +
                "        id\n" +
                "        code\n" +
                "        name\n" +
                "        symbol\n" +
                "        decimal_places\n" +
                "      }\n" +
                "    }\n" +
                "  }\n" +
                "}")

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetCountries"
            }
        }
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun variables(): Operation.Variables {
        // The query declares no variables, so the shared empty instance is returned and nothing is
        // written into the request's variables.
        return Operation.EMPTY_VARIABLES
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return GetCountriesResponseMapper()
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun wrapData(data: GetCountriesQuery.Data?): GetCountriesQuery.Data? {
        // Returns its input unchanged, which is why the parsed and wrapped types are both Data; a
        // null body stays null.
        return data
    }

    override fun operationId(): String {
        return "0d52c5b4a7b20f7ebdf57048666c4f6c6bf1e2fff684a7205b2acc7792a99bd0"
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * getCountries is nullable both here and in FIELDS (the true argument), so a null list in the
     * reply gives Data(null) rather than an error.
     */
    data class Data(
        val getCountries: List<GetCountry>?
    )
    : BaseOperation.Data {
        companion object {
            val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forList("getCountries", "getCountries", null, true, null))
        }
    }
    data class GetCountry(
        val __typename: String,
        val name: String,
        val cca2: String,
        val store: Store
    )
    {
        companion object {
            /**
             * Every entry is marked non-nullable (false), matching the non-null properties of
             * GetCountry; store is declared as a nested object.
             */
            val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("name", "name", null, false, null),
                ResponseField.forString("cca2", "cca2", null, false, null), ResponseField.forObject("store", "store", null, false, null), )
        }
    }
    data class Store(
        val __typename: String,
        val name: String,
        val code: String,
        val url: String,
        val currency: Currency
    ) {
        companion object {
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forString("code", "code", null, false, null),
                ResponseField.forString("url", "url", null, false, null),
                ResponseField.forObject("currency", "currency", null, false, null),
            )
        }
    }
    data class Currency(
        val __typename: String,
        val id: Int,
        val code: String,
        val name: String,
        val symbol: String,
        val decimal_places: Int
    ) {
        companion object {
            /**
             * id and decimal_places are declared as ints and the rest as strings; none may be
             * null.
             */
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("id", "id", null, false, null),
                ResponseField.forString("code", "code", null, false, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forString("symbol", "symbol", null, false, null),
                ResponseField.forInt("decimal_places", "decimal_places", null, false, null)
            )
        }
    }

    class GetCountriesResponseMapper : ResponseFieldMapper<Data> {
        override fun map(reader: ResponseReader): Data {
            // Reads FIELDS[0] as a list, reading each item as an object and building its
            // GetCountry with GetCountryReader. A reply holding three countries yields a
            // three-entry list, while a null list passes through the safe call as null.
            return Data(
                reader
                    .readList(Data.FIELDS[0]) { listItemReader ->
                        listItemReader.readObject { objectReader ->
                            GetCountryReader(objectReader)
                        }
                    }
                    // Every entry of the list is required to be present
                    ?.map { it!! }
            )
        }
    }
}
