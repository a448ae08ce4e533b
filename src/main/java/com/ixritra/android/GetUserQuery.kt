/*
 * Describes a GraphQL query that fetches the users matching an optional id and a required email,
 * and turns the reply into typed objects. On the request side, the library calls variables(),
 * whose object exposes the two inputs either as a name-to-value map or through
 * VariablesMarshaller, and composeRequestBody packs the operation into a ByteString. On the
 * response side, responseFieldMapper() supplies a DataMapper that reads the "users" list described
 * by Data.RESPONSE_FIELDS into Data. Each item is a User wrapping the UserDetails fragment.
 * Equality and hashing depend only on the inputs, so two queries built with the same values
 * compare equal.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.QueryOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.ixritra.android.fragment.UserDetails
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.QueryDocumentMinifier

class GetUserQuery(val userId: Input<String>, val email: String) : QueryOperation<GetUserQuery.Data, GetUserQuery.Data, Operation.Variables> {
  /**
   * The variables object reads userId and email from the enclosing query each time it is asked, so
   * it always reflects the constructor values.
   */
  @Transient
  val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      // LinkedHashMap keeps insertion order, so userId, when present, comes before email.
      val map: MutableMap<String, Any?> = LinkedHashMap()
      // An undefined userId leaves the key out entirely. A defined one is stored even when its
      // value is null, so the server can tell "omitted" apart from "explicitly null".
      if (userId.defined) {
        map["userId"] = userId.value
      }
      map["email"] = email
      return map
    }

    override fun marshaller(): InputFieldMarshaller {
      // A new marshaller is bound to the outer query on every call; it holds no state of its own.
      return VariablesMarshaller(this@GetUserQuery)
    }
  }

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    // The flags are passed through unchanged, and Apollo's composer decides from them what goes
    // into the body.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
  }

  override fun wrapData(data: GetUserQuery.Data?): GetUserQuery.Data? {
    // The query's data type and its wrapped type are the same class, so the parsed Data is
    // returned as-is.
    return data
  }

  override fun operationId(): String {
    return "b3bf69faea7f7c1fabda6128335e3059848507b5250b0f884e7cd08d5724c9ff"
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  override fun variables(): Operation.Variables {
    return variables
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    // DataMapper has no fields, so a fresh instance per call is cheap and interchangeable.
    return DataMapper()
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetUserQuery) return false
    if (userId != other.userId) return false
    if (email != other.email) return false
    return true
  }

  override fun hashCode(): Int {
    // Hashes the same two fields that equals compares, combined with the usual multiplier of 31,
    // so equal queries give equal hashes.
    var result = userId.hashCode()
    result = 31 * result + email.hashCode()
    return result
  }

  override fun toString(): String {
    return "GetUserQuery(userId=$userId, email=$email)"
  }

  class VariablesMarshaller(private val query: GetUserQuery) : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      // Follows the same rule as valueMap: userId is written only when defined, and email is
      // always written.
      if (query.userId.defined) {
        writer.writeString("userId", query.userId.value)
      }
      writer.writeString("email", query.email)
    }
  }

  /**
   * Both levels are nullable: the whole list may be null, and so may any single entry.
   */
  class Data internal constructor(val users: List<User?>?) : BaseOperation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      return users == other.users
    }

    override fun hashCode(): Int {
      return users?.hashCode() ?: 0
    }

    override fun toString(): String {
      return "Data(users=$users)"
    }

    companion object {
      /**
       * Holds one entry, the nullable "users" list (the `true` flag). Its "id" and "email"
       * arguments are bound to the variables userId and email, matching users(id: $userId, email:
       * $email) in QUERY_DOCUMENT.
       */
      val RESPONSE_FIELDS = arrayOf(
        ResponseField.forList("users", "users", mapOf(
          "id" to mapOf(
            "kind" to "Variable",
            "variableName" to "userId"),
          "email" to mapOf(
            "kind" to "Variable",
            "variableName" to "email")), true, emptyList())
      )
    }
  }

  class DataMapper : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data {
      // Index 0 must stay in step with the order of Data.RESPONSE_FIELDS. UsersItemReader is
      // applied to each list element.
      return Data(reader.readList(Data.RESPONSE_FIELDS[0], UsersItemReader))
    }
  }

  class User internal constructor(val __typename: String, val fragments: Fragments) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is User) return false
      if (__typename != other.__typename) return false
      if (fragments != other.fragments) return false
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String {
      return "User(__typename=" + __typename + ", " +
        "fragments=" + fragments + ")"
    }

    class Fragments(val userDetails: UserDetails) {
      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false
        if (userDetails != other.userDetails) return false
        return true
      }

      override fun hashCode(): Int {
        return userDetails.hashCode()
      }

      override fun toString(): String {
        return "Fragments(userDetails=" + userDetails + ")"
      }

      companion object {
        /**
         * A single fragment field keyed on __typename, used when reading the UserDetails fragment.
         */
        val RESPONSE_FIELDS = arrayOf(
          ResponseField.forFragment("__typename", "__typename", emptyList())
        )
      }
    }

    companion object {
      val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, emptyList()), ResponseField.forString("__typename", "__typename", null, false, emptyList())
      )
    }
  }

  class OperationName : com.apollographql.apollo.api.OperationName {
    override fun name(): String {
      // Must match the operation name "GetUser" declared in QUERY_DOCUMENT.
      return "GetUser"
    }
  }

  companion object {
    /**
     * $userId is declared as a nullable String and $email as a required String!, which matches the
     * Input<String> and plain String constructor types. The UserDetails fragment selects the
     * user's fields, including the nested store_currency and social_accounts objects.
     */
    val QUERY_DOCUMENT = QueryDocumentMinifier.minify("query GetUser(\$userId: String, \$email: String!) {\n"
      + "  users(id: \$userId, email: \$email) {\n"
      + "    __typename\n"
      + "    ...UserDetails\n"
      + "  }\n"
      + "}\n"
      + "fragment UserDetails on User {\n"
      + "  __typename\n"
      + "  id\n"
      + "  email\n"
      + "  first_name\n"
      + "  last_name\n"
      + "  gender\n"
      + "  dob\n"
      + "  country_code\n"
      + "  country_display_name\n"
      + "  store\n"
      + "  store_display_name\n"
      + "  store_currency {\n"
      + "    __typename\n"
      + "    id\n"
      + "    code\n"
      + "    name\n"
      + "    symbol\n"
      + "    decimal_places\n"
      + "  }\n"
      + "  social_accounts {\n"
      + "    __typename\n"
      + "    provider\n"
      + "    is_linked\n"
      + "    is_token_expired\n"
      + "  }\n"
      + "  has_password\n"
      + "}")
    /**
     * A single shared instance is returned by name() for every query.
     */
    val OPERATION_NAME: OperationName = OperationName()
  }
}
