/*
 * Defines a GraphQL mutation that sends a token, a mobile number and a PIN code and reads back a
 * single Boolean. The inner Variables class reads the three constructor values, and its marshaller
 * writes them under the variable names declared in the query document. Responses go through
 * Data.Mapper, which reads the one field declared in fields. composeRequestBody passes the whole
 * operation to OperationRequestBodyComposer.
 */
package app.base

import graphql.BaseOperation
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import graphql.GraphQLOperation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import okio.ByteString
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

/**
 * VerifyPhoneNumber
 * token: String
 * number: Mobile number
 * pinCode: Pin Code
 */
data class VerifyPhoneNumberMutation internal constructor(val token: String, val number: String, val pinCode: String) : GraphQLOperation<VerifyPhoneNumberMutation.Data, VerifyPhoneNumberMutation.Data, Operation.Variables> {
    /**
     * The backing field is marked transient for Java serialization. It is built once per instance
     * and reads the constructor values through the inner class.
     */
    @Transient
    private val variables: Operation.Variables = VerifyPhoneNumberCheckVariables()
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun wrapData(data: Data?): Data? {
        return data
    }

    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return Data.mapper()
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * This is an inner class so that valueMap can read the outer token, number and pinCode. Its
     * keys match the $token, $number and $pinCode variables in QUERY_DOCUMENT.
     */
    inner class VerifyPhoneNumberCheckVariables : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val valueMap: MutableMap<String, Any?> = LinkedHashMap()
            valueMap["token"] = token
            valueMap["number"] = number
            valueMap["pinCode"] = pinCode
            return valueMap
        }

        override fun marshaller(): InputFieldMarshaller {
            return VerifyPhoneNumberVariablesMarshaller(this@VerifyPhoneNumberMutation)
        }
    }

    /**
     * All three inputs are written as strings. They are non-null in the constructor, which matches
     * their String! declarations in the document.
     */
    class VerifyPhoneNumberVariablesMarshaller(val verifyPhoneNumberMutation: VerifyPhoneNumberMutation) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            writer.writeString("token", verifyPhoneNumberMutation.token)
            writer.writeString("number", verifyPhoneNumberMutation.number)
            writer.writeString("pinCode", verifyPhoneNumberMutation.pinCode)
        }
    }

    /**
     * Equality and hashing depend only on verifyPhoneNumber, so true hashes to 1 and false hashes
     * to 0.
     */
    class Data(val verifyPhoneNumber: Boolean) : BaseOperation.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            return verifyPhoneNumber == other.verifyPhoneNumber
        }

        override fun hashCode(): Int {
            return if (verifyPhoneNumber) 1 else 0
        }

        override fun toString(): String {
            return "Data(verifyPhoneNumber=" + verifyPhoneNumber + ')'
        }

        class Mapper : ResponseFieldMapper<Data> {
            override fun map(reader: ResponseReader): Data {
                // This reads the Boolean declared at fields[0]. The !! throws a
                // NullPointerException if the reader returns null, so a missing or null value
                // makes mapping fail.
                val funReadB = reader.readBoolean(fields[0])
                return Data(funReadB!!)
            }
        }

        companion object {
           /**
            * The arguments map server argument names to operation variables: mobile_number takes
            * $number, pin_code takes $pinCode, and token keeps its own name. The false flag marks
            * the field as not optional, and no conditions are attached.
            */
           private val fields = arrayOf(ResponseField.forBoolean("verifyPhoneNumber", "verifyPhoneNumber", mapOf(
                   "token" to mapOf(
                           "kind" to "Variable",
                           "variableName" to "token"
                   ),
                   "mobile_number" to mapOf(
                           "kind" to "Variable",
                           "variableName" to "number"
                   ),
                   "pin_code" to mapOf(
                           "kind" to "Variable",
                           "variableName" to "pinCode"
                   )
           ), false, emptyList())
           )

            fun mapper(): ResponseFieldMapper<Data> {
                return Mapper()
            }
        }
    }

    class VerifyPhoneNumberOperationName : OperationName {
        override fun name(): String {
            return "verifyPhoneNumber"
        }
    }

    companion object {
        /**
         * The dollar signs are escaped so that Kotlin does not treat $token and the others as
         * string templates. The text is minified once, when the companion object is initialised.
         */
        val QUERY_DOCUMENT = QueryDocumentMinifier.minify("mutation verifyPhoneNumber(\$token: String!, \$number: String!, \$pinCode: String!) {\n" +
                "  verifyPhoneNumber(token: \$token, mobile_number: \$number, pin_code: \$pinCode)\n" +
                "}")
        private const val OPERATION_ID = "0dd2799927fce15ba2673b1dbc729c1e8d3c300b25210c3de70c2b4094a810e7"
        /**
         * One shared instance serves every call to name(), and it reports verifyPhoneNumber.
         */
        private val OPERATION_NAME: OperationName = VerifyPhoneNumberOperationName()
    }
}
