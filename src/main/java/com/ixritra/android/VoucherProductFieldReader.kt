/*
 * Builds a VoucherProduct from one response object by reading its three fields in the order of
 * VoucherProduct.RESPONSE_FIELDS; a missing __typename or product throws.
 */
package com.ixritra.android

import com.ixritra.android.VoucherProductsQuery.VoucherProduct
import com.apollographql.apollo.api.internal.ResponseReader

object VoucherProductFieldReader : (ResponseReader) -> VoucherProduct {
    override fun invoke(reader: ResponseReader): VoucherProduct {
        return VoucherProduct(reader.readString(VoucherProduct.RESPONSE_FIELDS[0])!!, reader.readString(VoucherProduct.RESPONSE_FIELDS[1])!!, reader.readString(VoucherProduct.RESPONSE_FIELDS[2]))
    }

}
