/*
 * Adapts VoucherList's reader-taking constructor to the Function1 form used to read the
 * VoucherList fragment.
 */
package com.ixritra.android

import com.ixritra.android.fragment.VoucherList
import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object VoucherListFieldReader : Function1<ResponseReader, VoucherList> {
  override fun invoke(reader: ResponseReader): VoucherList {
    return VoucherList(reader)
  }
}
