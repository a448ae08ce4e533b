/*
 * Builds a GetCartQuery.Upsell2 from an Apollo response reader, reading each field by its position
 * in Upsell2.FIELDS.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object CartShowUpsellReader : (ResponseReader) -> GetCartQuery.Upsell2 {
    override fun invoke(reader: ResponseReader): GetCartQuery.Upsell2 {
        val fields = GetCartQuery.Upsell2.FIELDS
        // The indices must follow FIELDS' order; only the typename is required, and its !! throws
        // when it is absent.
        return GetCartQuery.Upsell2(
            typename = reader.readString(fields[0])!!,
            id = reader.readInt(fields[1]),
            name = reader.readString(fields[2]),
            title = reader.readString(fields[3]),
            productConfig = reader.readString(fields[4]),
            description = reader.readString(fields[5]),
            cartDescription = reader.readString(fields[6])
        )
    }
}
