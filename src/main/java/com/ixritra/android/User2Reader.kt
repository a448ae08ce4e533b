/*
 * Reads the user object of the Login result into LoginMutation.User. Scalars are taken straight
 * from the reader, the nested store_currency object goes to StoreCurrencyReader, and each
 * social_accounts element goes to SocialAccountItemReader. LoginReader calls it through
 * readObject.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object User2Reader : Function1<ResponseReader, LoginMutation.User> {
  override fun invoke(reader: ResponseReader): LoginMutation.User {
    // The list itself may be absent: when readList returns null, the map is skipped and
    // social_accounts stays null. store_currency, by contrast, is required by its !!.
    val fields = LoginMutation.User.FIELDS
    // gender, dob and the country fields are optional; the other scalars throw when null.
    return LoginMutation.User(
      __typename = reader.readString(fields[0])!!,
      id = reader.readString(fields[1])!!,
      email = reader.readString(fields[2])!!,
      first_name = reader.readString(fields[3])!!,
      last_name = reader.readString(fields[4])!!,
      gender = reader.readString(fields[5]),
      dob = reader.readString(fields[6]),
      country_code = reader.readString(fields[7]),
      country_display_name = reader.readString(fields[8]),
      store = reader.readString(fields[9])!!,
      store_display_name = reader.readString(fields[10])!!,
      has_password = reader.readBoolean(fields[11])!!,
      store_currency = reader.readObject(fields[12]) { reader ->
          StoreCurrencyReader.invoke(reader)
      }!!,
      // Each element comes from SocialAccountItemReader; a null element fails the read.
      social_accounts = reader.readList(fields[13]) { reader ->
          SocialAccountItemReader.invoke(reader)!!
      }?.map { it!! }
    )
  }
}
