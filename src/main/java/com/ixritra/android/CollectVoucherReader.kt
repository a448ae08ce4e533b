/*
 * Turns one collectVoucher object of a GraphQL response into a
 * CollectVoucherMutation.CollectVoucher. It reads RESPONSE_FIELDS by index and renames each field:
 * code becomes voucher_code, brand becomes name, expiryAt becomes expiry_date, and the
 * default-locale info becomes description.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object CollectVoucherReader : Function1<ResponseReader, CollectVoucherMutation.CollectVoucher> {
  @Suppress("NAME_SHADOWING", "UNUSED_VARIABLE")
  override fun invoke(reader: ResponseReader): CollectVoucherMutation.CollectVoucher {
    // The first four fields must be present, because a null fails the !! with
    // NullPointerException; only the description may be null.
    val __typename = reader.readString(CollectVoucherMutation.CollectVoucher.RESPONSE_FIELDS[0])!!
    val code = reader.readString(CollectVoucherMutation.CollectVoucher.RESPONSE_FIELDS[1])!!
    val brand = reader.readString(CollectVoucherMutation.CollectVoucher.RESPONSE_FIELDS[2])!!
    val expiryAt = reader.readString(CollectVoucherMutation.CollectVoucher.RESPONSE_FIELDS[3])!!
    val additionalInfoDefaultLocale = reader.readString(CollectVoucherMutation.CollectVoucher.RESPONSE_FIELDS[4])
    return CollectVoucherMutation.CollectVoucher(
      __typename = __typename,
      voucher_code = code,
      name = brand,
      expiry_date = expiryAt,
      description = additionalInfoDefaultLocale
    )
  }
}
