package com.ixritra.android

import com.ixritra.android.fragment.VoucherList
import z5.g

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object VoucherListFieldReader : Function1<g, VoucherList> {
  override fun invoke(reader: g): VoucherList {
    return VoucherList.fromReader(reader)
  }
}
