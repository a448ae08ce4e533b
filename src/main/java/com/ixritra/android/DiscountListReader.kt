package com.ixritra.android

import mapping.FieldReader

/**
 * Reads one discount list element as an object through DiscountReader.
 */
internal object DiscountListReader : (FieldReader.ListItemReader) -> GetCartQuery.Discount {
    override fun invoke(reader: FieldReader.ListItemReader): GetCartQuery.Discount {
        return reader.readObject(DiscountReader)
    }
}
