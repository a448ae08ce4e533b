package com.ixritra.android

import mapping.FieldReader

internal object DisplayOptionsReader : (FieldReader) -> GetCartQuery.DisplayOptions2 {
    override fun invoke(reader: FieldReader): GetCartQuery.DisplayOptions2 {
        val fields = GetCartQuery.DisplayOptions2.FIELDS
        // Only typename is forced non-null; adjustQty is passed through as read.
        return GetCartQuery.DisplayOptions2(
            typename = reader.readString(fields[0])!!,
            adjustQty = reader.readBoolean(fields[1])
        )
    }
}
