package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object User2Reader : Function1<ResponseReader, LoginMutation.User2> {
  override fun invoke(reader: ResponseReader): LoginMutation.User2 {
    val __typename = reader.readString(LoginMutation.User2.FIELDS[0]) as kotlin.String
    val id = reader.readString(LoginMutation.User2.FIELDS[1]) as kotlin.String
    val email = reader.readString(LoginMutation.User2.FIELDS[2]) as kotlin.String
    val firstName = reader.readString(LoginMutation.User2.FIELDS[3]) as kotlin.String
    val lastName = reader.readString(LoginMutation.User2.FIELDS[4]) as kotlin.String
    // gender through mobileNumber are optional. The other scalar fields are non-null casts that
    // throw when the value is null.
    val gender = reader.readString(LoginMutation.User2.FIELDS[5]) as kotlin.String?
    val dob = reader.readString(LoginMutation.User2.FIELDS[6]) as kotlin.String?
    val countryCode = reader.readString(LoginMutation.User2.FIELDS[7]) as kotlin.String?
    val mobileNumber = reader.readString(LoginMutation.User2.FIELDS[8]) as kotlin.String?
    val createdTime = reader.readString(LoginMutation.User2.FIELDS[9]) as kotlin.String
    val updatedTime = reader.readString(LoginMutation.User2.FIELDS[10]) as kotlin.String
    val isVerified = reader.readBoolean(LoginMutation.User2.FIELDS[11]) as kotlin.Boolean
    // storeCurrency must be present, or !! throws.
    val storeCurrency = reader.readObject(LoginMutation.User2.FIELDS[12]){ reader ->
        StoreCurrencyReader.invoke(reader)
    }!!
    // This result has no !! and no cast, so it is passed on without a null check. Each element
    // comes from SocialAccountItemReader and may itself be null.
    val socialAccounts = reader.readList(LoginMutation.User2.FIELDS[13]){ reader ->
        SocialAccountItemReader.invoke(reader)
    }
    return LoginMutation.User2(
      __typename = __typename,
      id = id,
      email = email,
      firstName = firstName,
      lastName = lastName,
      gender = gender,
      dob = dob,
      countryCode = countryCode,
      mobileNumber = mobileNumber,
      createdTime = createdTime,
      updatedTime = updatedTime,
      isVerified = isVerified,
      storeCurrency = storeCurrency,
      socialAccounts = socialAccounts
    )
  }
}
