/*
 * Decodes one UserDetails record by reading its twelve fields in RESPONSE_FIELDS index order, then
 * passing them all to the constructor.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.fragment.SocialAccountsReader
import com.ixritra.android.fragment.StoreCurrencyReader
import com.ixritra.android.fragment.UserDetails

object UserDetailsReader : Function1<ResponseReader, UserDetails> {
  override fun invoke(reader: ResponseReader): UserDetails {
    // Every read marked `!!` throws NullPointerException when the response holds null there, so
    // one missing required field aborts the whole decode.
    val __typename = reader.readString(UserDetails.RESPONSE_FIELDS[0])!!
    val id = reader.readString(UserDetails.RESPONSE_FIELDS[1])!!
    val email = reader.readString(UserDetails.RESPONSE_FIELDS[2])!!
    val first_name = reader.readString(UserDetails.RESPONSE_FIELDS[3])!!
    val last_name = reader.readString(UserDetails.RESPONSE_FIELDS[4])!!
    // Country code and display name stay nullable, so a null in the response passes through
    // unchanged.
    val country_code = reader.readString(UserDetails.RESPONSE_FIELDS[5])
    val country_display_name = reader.readString(UserDetails.RESPONSE_FIELDS[6])
    val store = reader.readString(UserDetails.RESPONSE_FIELDS[7])!!
    val store_display_name = reader.readString(UserDetails.RESPONSE_FIELDS[8])!!
    // The nested currency object is decoded by StoreCurrencyReader and must be present.
    val store_currency = reader.readObject(UserDetails.RESPONSE_FIELDS[9], StoreCurrencyReader)!!
    // Without `!!`, a null social accounts list is allowed; each item goes through
    // SocialAccountsReader.
    val social_accounts = reader.readList(UserDetails.RESPONSE_FIELDS[10], SocialAccountsReader)
    val has_password = reader.readBoolean(UserDetails.RESPONSE_FIELDS[11])!!
    return UserDetails(
      __typename = __typename,
      id = id,
      email = email,
      first_name = first_name,
      last_name = last_name,
      country_code = country_code,
      country_display_name = country_display_name,
      store = store,
      store_display_name = store_display_name,
      store_currency = store_currency,
      social_accounts = social_accounts,
      has_password = has_password
    )
  }
}
