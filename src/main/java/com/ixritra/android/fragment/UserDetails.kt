/*
 * Holds a user account read from a GraphQL response through Apollo's ResponseReader, with a nested
 * store currency object and an optional list of social accounts. Each type keeps a companion array
 * of ResponseField descriptors in schema order. The top-level companion invoke reads every field
 * by its index in that array, and it reads the currency object and each social-account list item
 * with lambdas that use the nested types' own arrays. Required values are forced with !!, so a
 * null in any non-optional field throws while parsing instead of producing a partial object. The
 * toString overrides label values with their GraphQL names.
 */
package com.ixritra.android.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader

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
      // Covers the same six properties that equals compares, so equal instances still hash alike,
      // and only the mixing order differs. With a typename hash of 1 and an id of 5, the second
      // step gives 31 * 1 + 5 = 36.
      var result = typename.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + code.hashCode()
      result = 31 * result + name.hashCode()
      result = 31 * result + symbol.hashCode()
      result = 31 * result + decimalPlaces.hashCode()
      return result
    }

    override fun toString(): String =
        "Store_currency(__typename=$typename, id=$id, code=$code, name=$name, " +
            "symbol=$symbol, decimal_places=$decimalPlaces)"

    companion object {
      /**
       * Descriptors are listed in the order invoke reads them. Index 1 is id and index 2 is code,
       * which is the reverse of the constructor, so invoke has to place them by position when
       * building the object. The fourth argument, false, marks every field as required.
       */
      val fields: kotlin.Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("id", "id", null, false, null),
          ResponseField.forString("code", "code", null, false, null),
          ResponseField.forString("name", "name", null, false, null),
          ResponseField.forString("symbol", "symbol", null, false, null),
          ResponseField.forInt("decimal_places", "decimal_places", null, false, null)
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
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("provider", "provider", null, false, null),
          ResponseField.forBoolean("is_linked", "is_linked", null, false, null),
          ResponseField.forBoolean("is_token_expired", "is_token_expired", null, false, null)
      )
    }
  }

  companion object {
    /**
     * invoke relies on these index positions, so reordering or inserting an entry shifts every
     * fields[n] read below. The fourth argument, true, marks gender, dob, country_code,
     * country_display_name and social_accounts as optional, matching the nullable properties.
     */
    val fields: kotlin.Array<ResponseField> = arrayOf(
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
        ResponseField.forObject("store_currency", "store_currency", null, false, null),
        ResponseField.forList("social_accounts", "social_accounts", null, true, null),
        ResponseField.forBoolean("has_password", "has_password", null, false, null)
    )

    /**
     * Builds a UserDetails by reading each field in array order. Any required field that comes
     * back null throws a NullPointerException from !!.
     */
    operator fun invoke(reader: ResponseReader): UserDetails {
      val typename = reader.readString(fields[0])!!
      val id = reader.readString(fields[1])!!
      val email = reader.readString(fields[2])!!
      val firstName = reader.readString(fields[3])!!
      val lastName = reader.readString(fields[4])!!
      val gender = reader.readString(fields[5])
      val dob = reader.readString(fields[6])
      val countryCode = reader.readString(fields[7])
      val countryDisplayName = reader.readString(fields[8])
      val store = reader.readString(fields[9])!!
      val storeDisplayName = reader.readString(fields[10])!!
      // The nested object is parsed with StoreCurrency.fields, and a null store_currency throws at
      // the trailing !!.
      val storeCurrency = reader.readObject<StoreCurrency>(fields[11]) { currencyReader: ResponseReader ->
        val currencyFields = StoreCurrency.fields
        val currencyTypename = currencyReader.readString(currencyFields[0])!!
        val currencyId = currencyReader.readInt(currencyFields[1])!!
        val code = currencyReader.readString(currencyFields[2])!!
        val name = currencyReader.readString(currencyFields[3])!!
        val symbol = currencyReader.readString(currencyFields[4])!!
        val decimalPlaces = currencyReader.readInt(currencyFields[5])!!
        // Arguments follow the constructor order, so code comes before the id that was read first.
        StoreCurrency(currencyTypename, code, currencyId, name, symbol, decimalPlaces)
      }!!
      // Each list item is read as a nested object with SocialAccount.FIELDS. A null list stays
      // null in the return below, while a null item inside the list throws when it is mapped with
      // it!!.
      val socialAccounts = reader.readList<SocialAccount>(fields[12]) { itemReader: ResponseReader.ListItemReader ->
        itemReader.readObject<SocialAccount> { accountReader: ResponseReader ->
          val accountFields = SocialAccount.FIELDS
          val accountTypename = accountReader.readString(accountFields[0])!!
          val provider = accountReader.readString(accountFields[1])!!
          val isLinked = accountReader.readBoolean(accountFields[2])!!
          val isTokenExpired = accountReader.readBoolean(accountFields[3])!!
          SocialAccount(accountTypename, provider, isLinked, isTokenExpired)
        }
      }
      val hasPassword = reader.readBoolean(fields[13])!!
      return UserDetails(
          typename, id, email, firstName, lastName, gender, dob, countryCode,
          countryDisplayName, store, storeDisplayName, storeCurrency, socialAccounts?.map { it!! }, hasPassword
      )
    }
  }
}
