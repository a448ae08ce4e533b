/*
 * Builds a DisplayOptions2 from one response object; adjustQty is read at FIELDS index 1 and may
 * be null, while a null typename throws.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object DisplayOptionsReader : (ResponseReader) -> GetCartQuery.DisplayOptions2 {
    override fun invoke(reader: ResponseReader): GetCartQuery.DisplayOptions2 {
        val fields = GetCartQuery.DisplayOptions2.FIELDS
        return GetCartQuery.DisplayOptions2(
            typename = reader.readString(fields[0])!!,
            adjustQty = reader.readBoolean(fields[1])
        )
    }
}
