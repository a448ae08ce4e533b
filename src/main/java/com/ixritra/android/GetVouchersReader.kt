/*
 * Reads the GetVouchers object: its __typename, then the VoucherList fragment through
 * VoucherListFieldReader, which is wrapped in GetVouchers.Fragments.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object GetVouchersReader : Function1<ResponseReader, GetVouchersQuery.GetVouchers> {
  override fun invoke(reader: ResponseReader): GetVouchersQuery.GetVouchers {
    val __typename = reader.readString(GetVouchersQuery.GetVouchers.RESPONSE_FIELDS[0]) as kotlin.String
    // The !! makes the whole read throw if readFragment yields null instead of a VoucherList.
    val VoucherList = reader.readFragment(GetVouchersQuery.GetVouchers.Fragments.RESPONSE_FIELDS[0]){ reader ->
        VoucherListFieldReader.invoke(reader)
    }!!
    return GetVouchersQuery.GetVouchers(
      __typename = __typename,
      fragments = GetVouchersQuery.GetVouchers.Fragments(
        voucherList = VoucherList
      )
    )
  }
}
