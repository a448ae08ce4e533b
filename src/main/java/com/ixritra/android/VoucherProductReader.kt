/*
 * Lets DataParser read list items: each voucherProducts entry is read as an object and passed to
 * VoucherProductFieldReader.
 */
package com.ixritra.android

import com.ixritra.android.VoucherProductsQuery.VoucherProduct
import com.apollographql.apollo.api.internal.ResponseReader

object VoucherProductReader : (ResponseReader.ListItemReader) -> VoucherProduct {
    override fun invoke(reader: ResponseReader.ListItemReader): VoucherProduct {
        return reader.readObject(VoucherProductFieldReader)
    }

}
