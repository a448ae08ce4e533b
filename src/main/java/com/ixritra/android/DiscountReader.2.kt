package com.ixritra.android

import mapping.FieldReader

internal object DiscountReader : (FieldReader) -> GetCartQuery.Discount {
    override fun invoke(reader: FieldReader): GetCartQuery.Discount {
        val fields = GetCartQuery.Discount.FIELDS
        // Indices follow Discount.FIELDS. Only typename is forced non-null; id, voucher code and
        // amount are not.
        return GetCartQuery.Discount(
            typename = reader.readString(fields[0])!!,
            id = reader.readInt(fields[1]),
            voucherCode = reader.readString(fields[2]),
            discountAmount = reader.readDouble(fields[3])
        )
    }
}
