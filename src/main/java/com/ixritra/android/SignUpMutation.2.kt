/*
 * Models a GraphQL sign-up mutation for the Apollo client: the six constructor strings become
 * request variables, and the JSON response is mapped back into nested typed objects. The request
 * body is built by Apollo's OperationRequestBodyComposer from name(), queryDocument(),
 * operationId() and variables(). On the response side, responseFieldMapper() reads the register
 * object, and each nested class (Register, then User, then StoreCurrency) hands its sub-reader to
 * the next class's MAPPER. Each class's FIELDS array, its MAPPER and the selection set in
 * QUERY_DOCUMENT must list the same fields, or parsing reads the wrong or missing keys.
 */
package com.ixritra.android

import graphql.GraphQLOperation
import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import okio.ByteString
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * As a data class, equality, hashCode and copy cover only these six constructor values, so the
 * variables property below is left out of equals.
 */
data class SignUpMutation(
        val firstName: String,
        val lastName: String,
        val email: String,
        val password: String,
        val countryCode: String,
        val store: String
) : GraphQLOperation<SignUpMutation.Data, SignUpMutation.Data, Operation.Variables> {

    @Transient
    val variables: Operation.Variables = object : Operation.Variables() {

        // Each value is written as a string under a camelCase key that must match a $-variable
        // declared in QUERY_DOCUMENT; renaming a key here without renaming it in the document
        // leaves that variable unbound.
        override fun marshaller() = object : InputFieldMarshaller {
            override fun marshal(writer: InputFieldWriter) {
                writer.writeString("firstName", firstName)
                writer.writeString("lastName", lastName)
                writer.writeString("email", email)
                writer.writeString("password", password)
                writer.writeString("countryCode", countryCode)
                writer.writeString("store", store)
            }
        }

        // Holds the same six keys as marshaller(), so the two must be changed together.
        override fun valueMap() = mapOf(
                "firstName" to firstName,
                "lastName" to lastName,
                "email" to email,
                "password" to password,
                "countryCode" to countryCode,
                "store" to store
        )

    }

    override fun name(): OperationName = OPERATION_NAME

    override fun queryDocument(): String  =  QUERY_DOCUMENT

    /**
     * The composer reads this operation's name, document, id and variables; autoPersistQueries and
     * withQueryDocument decide whether the id, the document text or both go into the body.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Data is both the raw and the wrapped type here, so the parsed data is returned as is,
     * including null.
     */
    override fun wrapData(data: SignUpMutation.Data?)  = data

    override fun operationId()  = OPERATION_ID

    override fun variables()  = variables

    /**
     * Reads the register field through Data.FIELDS[0]; when the server sends null, readObject
     * returns null without calling Register.MAPPER, and Data.register is null.
     */
    override fun responseFieldMapper() : ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(reader: ResponseReader) = Data(
                    register = reader.readObject(Data.FIELDS[0]) { registerReader ->
                        Register.Companion.MAPPER.map(registerReader)
                    }
            )
        }
    }

    data class Data(
            val register: Register?
    ) : BaseOperation.Data {

        companion object {
            /**
             * The argument map ties each server argument, named in snake_case, to an operation
             * variable in camelCase, for example first_name to firstName. The true flag marks
             * register as nullable, matching the nullable Register property.
             */
            val FIELDS = arrayOf(
                    ResponseField.forObject("register", "register", mapOf(
                            "email" to mapOf("kind" to "Variable", "variableName" to "email"),
                            "first_name" to mapOf("kind" to "Variable", "variableName" to "firstName"),
                            "last_name" to mapOf("kind" to "Variable", "variableName" to "lastName"),
                            "password" to mapOf("kind" to "Variable", "variableName" to "password"),
                            "country_code" to mapOf("kind" to "Variable", "variableName" to "countryCode"),
                            "store" to mapOf("kind" to "Variable", "variableName" to "store")
                    ), true, emptyList())
            )
        }
    }

    data class Register(
            val typename: String,
            val token: String,
            val identityToken: String?,
            val user: User
    ) {

        /**
         * Prints the schema field names such as identity_token rather than the Kotlin property
         * names.
         */
        override fun toString() =
                "Register(__typename=$typename, token=$token, identity_token=$identityToken, user=$user)"

        companion object {
            /**
             * MAPPER reads these fields by index, so reordering this array means updating the
             * indices in MAPPER as well.
             */
            val FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("token", "token", null, false, null),
                    ResponseField.forString("identity_token", "identity_token", null, true, null),
                    ResponseField.forObject("user", "user", null, false, null)
            )

            val MAPPER = object : ResponseFieldMapper<Register> {
                // Each non-null property is read with !!, so a null or missing token, __typename
                // or user throws NullPointerException and stops the whole response from parsing;
                // identity_token is the only optional field and may be null.
                override fun map(reader: ResponseReader) = Register(
                        typename = reader.readString(FIELDS[0])!!,
                        token = reader.readString(FIELDS[1])!!,
                        identityToken = reader.readString(FIELDS[2]),
                        user = reader.readObject(FIELDS[3]) { userReader ->
                            User.Companion.MAPPER.map(userReader)
                        }!!
                )
            }
        }
    }

    data class User(
            val typename: String,
            val id: String,
            val email: String,
            val firstName: String,
            val lastName: String,
            val countryCode: String?,
            val countryDisplayName: String?,
            val store: String,
            val storeDisplayName: String,
            val storeCurrency: StoreCurrency
    ) {

        /**
         * Same convention as Register.toString, using the schema's snake_case names.
         */
        override fun toString() =
                "User(__typename=$typename, id=$id, email=$email, first_name=$firstName, last_name=$lastName" +
                        ", country_code=$countryCode, country_display_name=$countryDisplayName, store=$store" +
                        ", store_display_name=$storeDisplayName, store_currency=$storeCurrency)"

        companion object {
            /**
             * Only country_code and country_display_name are marked nullable; the true or false
             * flag here must agree with whether the matching User property is nullable.
             */
            val FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("id", "id", null, false, null),
                    ResponseField.forString("email", "email", null, false, null),
                    ResponseField.forString("first_name", "first_name", null, false, null),
                    ResponseField.forString("last_name", "last_name", null, false, null),
                    ResponseField.forString("country_code", "country_code", null, true, null),
                    ResponseField.forString("country_display_name", "country_display_name", null, true, null),
                    ResponseField.forString("store", "store", null, false, null),
                    ResponseField.forString("store_display_name", "store_display_name", null, false, null),
                    ResponseField.forObject("store_currency", "store_currency", null, false, null)
            )

            val MAPPER = object : ResponseFieldMapper<User> {
                // Follows the same rule as Register.MAPPER: for example, a null store_display_name
                // throws at its !!, while a null country_code simply becomes null; store_currency
                // is then parsed by StoreCurrency.MAPPER.
                override fun map(reader: ResponseReader) = User(
                        typename = reader.readString(FIELDS[0])!!,
                        id = reader.readString(FIELDS[1])!!,
                        email = reader.readString(FIELDS[2])!!,
                        firstName = reader.readString(FIELDS[3])!!,
                        lastName = reader.readString(FIELDS[4])!!,
                        countryCode = reader.readString(FIELDS[5]),
                        countryDisplayName = reader.readString(FIELDS[6]),
                        store = reader.readString(FIELDS[7])!!,
                        storeDisplayName = reader.readString(FIELDS[8])!!,
                        storeCurrency = reader.readObject(FIELDS[9]) { storeCurrencyReader ->
                            StoreCurrency.Companion.MAPPER.map(storeCurrencyReader)
                        }!!
                )
            }
        }
    }

    data class StoreCurrency(
            val typename: String,
            val id: Int,
            val code: String,
            val name: String,
            val symbol: String,
            val decimalPlaces: Int
    ) {

        override fun toString() =
                "Store_currency(__typename=$typename, id=$id, code=$code, name=$name, symbol=$symbol" +
                        ", decimal_places=$decimalPlaces)"

        companion object {
            /**
             * id and decimal_places are declared with forInt and read with readInt; the other four
             * fields are read as strings.
             */
            val FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("id", "id", null, false, null),
                    ResponseField.forString("code", "code", null, false, null),
                    ResponseField.forString("name", "name", null, false, null),
                    ResponseField.forString("symbol", "symbol", null, false, null),
                    ResponseField.forInt("decimal_places", "decimal_places", null, false, null)
            )

            val MAPPER = object : ResponseFieldMapper<StoreCurrency> {
                // Every field is required, so a null in any of the six throws at its !!.
                override fun map(reader: ResponseReader) = StoreCurrency(
                        typename = reader.readString(FIELDS[0])!!,
                        id = reader.readInt(FIELDS[1])!!,
                        code = reader.readString(FIELDS[2])!!,
                        name = reader.readString(FIELDS[3])!!,
                        symbol = reader.readString(FIELDS[4])!!,
                        decimalPlaces = reader.readInt(FIELDS[5])!!
                )
            }
        }
    }

    companion object {
        /**
         * Returned by operationId() and used by the request composer when autoPersistQueries is
         * set; it has to stay paired with the document below for the server to recognise it.
         */
        const val OPERATION_ID: String =
                "7cc4e04ae491c7edb4c1c6e8a8f7c96986afe969e1cf68cf778f57e3686acd93"
        /**
         * Minified once, when the companion object is initialised; the backslash-dollar escapes
         * keep Kotlin from treating $firstName as a string template, so a literal GraphQL variable
         * reaches the server. The selection set must include every field listed in the FIELDS
         * arrays above.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "mutation SignUp(\$firstName: String!, \$lastName: String!, \$email: String!, \$password: String!, \$countryCode: String!, \$store: String!) {\n" +
                        "  register(email: \$email, first_name: \$firstName, last_name: \$lastName, password: \$password, country_code: \$countryCode, store: \$store) {\n" +
                        "    __typename\n" +
                        "    token\n" +
                        "    identity_token\n" +
                        "    user {\n" +
                        "      __typename\n" +
                        "      id\n" +
                        "      email\n" +
                        "      first_name\n" +
                        "      last_name\n" +
                        "      country_code\n" +
                        "      country_display_name\n" +
                        "      store\n" +
                        "      store_display_name\n" +
                        "      store_currency {\n" +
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
        /**
         * A single shared instance, returned by every call to name().
         */
        val OPERATION_NAME: OperationName = SignUpOperationName()
    }

    class SignUpOperationName : OperationName {

        /**
         * Matches the operation name SignUp declared in QUERY_DOCUMENT.
         */
        override fun name(): String  =  "SignUp"

    }
}
