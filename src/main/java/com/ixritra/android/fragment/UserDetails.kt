package com.ixritra.android.fragment

import com.apollographql.apollo.api.ResponseField
import z5.g

/**
 * Details of a user account.
 */
data class UserDetails(
    val typename: String,
    val id: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val gender: String?,
    val dob: String?,
    val countryCode: String?,
    val countryDisplayName: String?,
    val store: String,
    val storeDisplayName: String,
    val storeCurrency: StoreCurrency,
    val socialAccounts: List<SocialAccount>?,
    val hasPassword: Boolean
) {
  // Labels use the GraphQL field names.
  override fun toString(): String =
      "UserDetails(__typename=$typename, id=$id, email=$email, first_name=$firstName, " +
          "last_name=$lastName, gender=$gender, dob=$dob, country_code=$countryCode, " +
          "country_display_name=$countryDisplayName, store=$store, " +
          "store_display_name=$storeDisplayName, store_currency=$storeCurrency, " +
          "social_accounts=$socialAccounts, has_password=$hasPassword)"

  /**
   * Store currency.
   */
  data class StoreCurrency(
      val typename: String,
      val code: String,
      val id: Int,
      val name: String,
      val symbol: String,
      val decimalPlaces: Int
  ) {
    // Hashes in schema field order rather than constructor order.
    override fun hashCode(): Int {
      // Covers the same six properties the data-class equals compares, so equal currencies still
      // hash equally; only the mixing order differs from the constructor's.
      var result = typename.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + code.hashCode()
      result = 31 * result + name.hashCode()
      result = 31 * result + symbol.hashCode()
      result = 31 * result + decimalPlaces.hashCode()
      return result
    }

    /**
     * Prints id before code, matching the order in fields below.
     */
    override fun toString(): String =
        "Store_currency(__typename=$typename, id=$id, code=$code, name=$name, " +
            "symbol=$symbol, decimal_places=$decimalPlaces)"

    companion object {
      /**
       * invoke reads by index into this array, so reordering entries means changing those indices
       * too.
       */
      val fields: kotlin.Array<ResponseField> = arrayOf(
          ResponseField.b_2.h("__typename", "__typename", false),
          ResponseField.b_2.e("id", "id", false),
          ResponseField.b_2.h("code", "code", false),
          ResponseField.b_2.h("name", "name", false),
          ResponseField.b_2.h("symbol", "symbol", false),
          ResponseField.b_2.e("decimal_places", "decimal_places", false)
      )
    }
  }

  data class SocialAccount(
      val typename: String,
      val provider: String,
      val isLinked: Boolean,
      val isTokenExpired: Boolean
  ) {
    override fun toString(): String =
        "Social_account(__typename=$typename, provider=$provider, is_linked=$isLinked, " +
            "is_token_expired=$isTokenExpired)"

    companion object {
      val FIELDS: kotlin.Array<ResponseField> = arrayOf(
          ResponseField.b_2.h("__typename", "__typename", false),
          ResponseField.b_2.h("provider", "provider", false),
          ResponseField.b_2.a("is_linked", "is_linked", false),
          ResponseField.b_2.a("is_token_expired", "is_token_expired", false)
      )
    }
  }

  companion object {
    /**
     * invoke reads by index (0 to 13), so entry order here must match those indices. Entries
     * marked true are exactly the nullable properties.
     */
    val fields: kotlin.Array<ResponseField> = arrayOf(
        ResponseField.b_2.h("__typename", "__typename", false),
        ResponseField.b_2.h("id", "id", false),
        ResponseField.b_2.h("email", "email", false),
        ResponseField.b_2.h("first_name", "first_name", false),
        ResponseField.b_2.h("last_name", "last_name", false),
        ResponseField.b_2.h("gender", "gender", true),
        ResponseField.b_2.h("dob", "dob", true),
        ResponseField.b_2.h("country_code", "country_code", true),
        ResponseField.b_2.h("country_display_name", "country_display_name", true),
        ResponseField.b_2.h("store", "store", false),
        ResponseField.b_2.h("store_display_name", "store_display_name", false),
        ResponseField.b_2.g("store_currency", "store_currency", false),
        ResponseField.b_2.f("social_accounts", "social_accounts"),
        ResponseField.b_2.a("has_password", "has_password", false)
    )

    operator fun invoke(reader: g): UserDetails {
      // !! throws NullPointerException when a required field comes back null, failing the whole
      // parse rather than building a partial object.
      val typename = reader.g(fields[0])!!
      val id = reader.g(fields[1])!!
      val email = reader.g(fields[2])!!
      val firstName = reader.g(fields[3])!!
      val lastName = reader.g(fields[4])!!
      // Nullable fields (indices 5 to 8) are kept as null without !!.
      val gender = reader.g(fields[5])
      val dob = reader.g(fields[6])
      val countryCode = reader.g(fields[7])
      val countryDisplayName = reader.g(fields[8])
      val store = reader.g(fields[9])!!
      val storeDisplayName = reader.g(fields[10])!!
      // A null block result hits the !! after the lambda and aborts the parse.
      val storeCurrency = reader.b<StoreCurrency>(fields[11]) { currencyReader: g ->
        val currencyFields = StoreCurrency.fields
        val currencyTypename = currencyReader.g(currencyFields[0])!!
        val currencyId = currencyReader.d(currencyFields[1])!!
        val code = currencyReader.g(currencyFields[2])!!
        val name = currencyReader.g(currencyFields[3])!!
        val symbol = currencyReader.g(currencyFields[4])!!
        val decimalPlaces = currencyReader.d(currencyFields[5])!!
        // Arguments follow the constructor (code before id), not the read order (id before code).
        StoreCurrency(currencyTypename, code, currencyId, name, symbol, decimalPlaces)
      }!!
      // No !! here: a null list is stored as null, matching the nullable property.
      val socialAccounts = reader.a<SocialAccount>(fields[12]) { itemReader: g.a_2 ->
        itemReader.a<SocialAccount> { accountReader: g ->
          val accountFields = SocialAccount.FIELDS
          val accountTypename = accountReader.g(accountFields[0])!!
          val provider = accountReader.g(accountFields[1])!!
          val isLinked = accountReader.e(accountFields[2])!!
          val isTokenExpired = accountReader.e(accountFields[3])!!
          SocialAccount(accountTypename, provider, isLinked, isTokenExpired)
        }
      }
      val hasPassword = reader.e(fields[13])!!
      // Argument order must match the constructor exactly, since several neighbouring properties
      // share type String.
      return UserDetails(
          typename, id, email, firstName, lastName, gender, dob, countryCode,
          countryDisplayName, store, storeDisplayName, storeCurrency, socialAccounts, hasPassword
      )
    }
  }
}
