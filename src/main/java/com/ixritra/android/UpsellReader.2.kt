package com.ixritra.android

import mapping.FieldReader

internal object UpsellReader : (FieldReader) -> GetCartQuery.Upsell2 {
    override fun invoke(reader: FieldReader): GetCartQuery.Upsell2 {
        val fields = GetCartQuery.Upsell2.FIELDS
        // Indices 0 to 6 must follow Upsell2.FIELDS order. Only typename throws on null, and no
        // other field is forced non-null.
        return GetCartQuery.Upsell2(
            typename = reader.readString(fields[0])!!,
            id = reader.readInt(fields[1]),
            title = reader.readString(fields[2]),
            shortDescription = reader.readString(fields[3]),
            productTypeFixName = reader.readString(fields[4]),
            cartMessage = reader.readString(fields[5]),
            tag = reader.readString(fields[6])
        )
    }
}
