/*
 * Describes one GraphQL login mutation for the Apollo Android runtime. The email and password
 * passed to the constructor become the operation's variables. The operation id, the minified query
 * document and those variables are given to the request body composer, and the response is read
 * back into nested data classes. Each response class keeps a FIELDS array that follows the
 * selections in QUERY_DOCUMENT in order and in nullability, and LoginDataMapper starts reading
 * from Data.FIELDS. The variables object is built once per instance and reads email and password
 * from the enclosing mutation each time it is asked for values or marshalled.
 */
package com.ixritra.android

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import graphql.GraphQLOperation
import graphql.BaseOperation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper

/**
 * Only email and password are constructor properties, so two mutations with the same credentials
 * are equal and have the same hashCode.
 */
data class LoginMutation(
  public val email: String,
  public val password: String
) : GraphQLOperation<LoginMutation.Data, LoginMutation.Data, Operation.Variables> {
  /**
   * Transient marks the JVM field so Java serialization skips it. It is declared outside the
   * constructor, so it takes no part in equals, hashCode or toString, and copy() builds a fresh
   * LoginVariables bound to the copy.
   */
  @Transient
  private val variables: Operation.Variables = LoginVariables()

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    // This operation and the three arguments are passed through unchanged, and the composer gets
    // the id, document, name and variables through the overrides below.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
        scalarTypeAdapters)
  }

  /**
   * Data is both the raw and the wrapped type, so the value is returned as is, including null.
   */
  override fun wrapData(data: LoginMutation.Data?): LoginMutation.Data? = data

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * A new mapper is made on each call; it holds no state.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = LoginDataMapper()

  override fun name(): OperationName = OPERATION_NAME

  /**
   * login is nullable to match the optional flag true in FIELDS[0], so a null login in the
   * response gives Data(null).
   */
  data class Data(
    public val login: Login?
  ) : BaseOperation.Data {
    companion object {
      /**
       * The arguments map binds login's email and password arguments to the operation variables of
       * the same names, not to literal values.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("login", "login", mapOf<String, Any>(
            "email" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "email"
            ),
            "password" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "password"
            )
          ), true, emptyList()
        )
      )
    }
  }

  public data class Login(
    public val __typename: String,
    public val token: String,
    public val identity_token: String?,
    public val printbox_session: Printbox_session,
    public val user: User
  ) {
    companion object {
      /**
       * The boolean argument marks a field optional. Only identity_token is true here, matching
       * the one nullable property, and the order follows the selection order in QUERY_DOCUMENT.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("token", "token", null, false, null),
        ResponseField.forString("identity_token", "identity_token", null, true, null),
        ResponseField.forObject("printbox_session", "printbox_session", null, false, null),
        ResponseField.forObject("user", "user", null, false, null)
      )
    }
  }

  public data class Printbox_session(
    public val __typename: String,
    public val session_id: String,
    public val expiry_time: String?
  ) {
    companion object {
      /**
       * expiry_time is the only optional entry, matching expiry_time: String?.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("session_id", "session_id", null, false, null),
        ResponseField.forString("expiry_time", "expiry_time", null, true, null)
      )
    }
  }

  public data class User(
    public val __typename: String,
    public val id: String,
    public val email: String,
    public val first_name: String,
    public val last_name: String,
    public val gender: String?,
    public val dob: String?,
    public val country_code: String?,
    public val country_display_name: String?,
    public val store: String,
    public val store_display_name: String,
    public val has_password: Boolean,
    public val store_currency: Store_currency,
    public val social_accounts: List<Social_account>?
  ) {
    companion object {
      /**
       * gender, dob, country_code, country_display_name and social_accounts are the optional
       * entries, matching the nullable properties. has_password is read with forBoolean and
       * social_accounts with forList.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, false, null),
        ResponseField.forString("email", "email", null, false, null),
        ResponseField.forString("first_name", "first_name", null, false, null),
        ResponseField.forString("last_name", "last_name", null, false, null),
        ResponseField.forString("gender", "gender", null, true, null),
        ResponseField.forString("dob", "dob", null, true, null),
        ResponseField.forString("country_code", "country_code", null, true, null),
        ResponseField.forString("country_display_name", "country_display_name", null, true, null),
        ResponseField.forString("store", "store", null, false, null),
        ResponseField.forString("store_display_name", "store_display_name", null, false, null),
        ResponseField.forBoolean("has_password", "has_password", null, false, null),
        ResponseField.forObject("store_currency", "store_currency", null, false, null),
        ResponseField.forList("social_accounts", "social_accounts", null, true, null)
      )
    }
  }

  public data class Store_currency(
    public val __typename: String,
    public val id: Int,
    public val code: String,
    public val name: String,
    public val symbol: String,
    public val decimal_places: Int
  ) {
    companion object {
      /**
       * id and decimal_places use forInt to match their Int properties, and no entry is optional.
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

  public data class Social_account(
    public val __typename: String,
    public val provider: String,
    public val is_linked: Boolean,
    public val is_token_expired: Boolean
  ) {
    companion object {
      /**
       * No entry is optional; is_linked and is_token_expired are read with forBoolean.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("provider", "provider", null, false, null),
        ResponseField.forBoolean("is_linked", "is_linked", null, false, null),
        ResponseField.forBoolean("is_token_expired", "is_token_expired", null, false, null)
      )
    }
  }

  public class LoginDataMapper : ResponseFieldMapper<Data> {
    /**
     * The single top-level field described by Data.FIELDS[0] is read, and LoginReader builds the
     * nested Login. Reordering Data.FIELDS would change which field is read here.
     */
    override fun map(reader: ResponseReader): Data = Data(
      reader.readObject<Login>(Data.FIELDS[0], LoginReader)
    )
  }

  /**
   * Declared inner so it reads email and password from this mutation instead of holding its own
   * copies.
   */
  private inner class LoginVariables : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller = LoginVariablesMarshaller(this@LoginMutation)

    override fun valueMap(): Map<String, Any> {
      // mutableMapOf keeps insertion order, so email comes before password, and a new map is built
      // on every call.
      val map = mutableMapOf<String, Any>()
      map.put("email", email)
      map.put("password", password)
      return map
    }
  }

  public class LoginVariablesMarshaller(
    private val mutation: LoginMutation
  ) : InputFieldMarshaller {
    /**
     * Both values are written as strings under the names the query declares as $email and
     * $password. Both are String! in the query and non-null String here.
     */
    override fun marshal(writer: InputFieldWriter): Unit {
      writer.writeString("email", mutation.email)
      writer.writeString("password", mutation.password)
    }
  }

  companion object {
    /**
     * operationId() returns this value unchanged for the request composer.
     */
    public val OPERATION_ID: String =
        "410473e4925b56402343ddda9e8ae2f009e3bf35a5affb2086e891147ffb1687"

    /**
     * Minification runs once, when the companion object is first initialised. Each \$ escapes a
     * Kotlin string template so that $email and $password reach the document literally. Every
     * selection here must line up with the FIELDS arrays above.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation Login(\$email: String!, \$password: String!) {\n"
        + "  login(email: \$email, password: \$password) {\n"
        + "    __typename\n"
        + "    token\n"
        + "    identity_token\n"
        + "    printbox_session {\n"
        + "      __typename\n"
        + "      session_id\n"
        + "      expiry_time\n"
        + "    }\n"
        + "    user {\n"
        + "      __typename\n"
        + "      id\n"
        + "      email\n"
        + "      first_name\n"
        + "      last_name\n"
        + "      gender\n"
        + "      dob\n"
        + "      country_code\n"
        + "      country_display_name\n"
        + "      store\n"
        + "      store_display_name\n"
        + "      has_password\n"
        + "      store_currency {\n"
        + "        __typename\n"
        + "        id\n"
        + "        code\n"
        + "        name\n"
        + "        symbol\n"
        + "        decimal_places\n"
        + "      }\n"
        + "      social_accounts {\n"
        + "        __typename\n"
        + "        provider\n"
        + "        is_linked\n"
        + "        is_token_expired\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "}")

    /**
     * One shared object is returned by name(), and its "Login" matches the mutation name in
     * QUERY_DOCUMENT.
     */
    public val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Login"
    }
  }
}
