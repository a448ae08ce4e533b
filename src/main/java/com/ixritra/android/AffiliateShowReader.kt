/*
 * Builds an AffiliateShow from one response object, reading each value by its index in
 * AffiliateShow.FIELDS, whose order the indexes must follow.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object AffiliateShowReader : (ResponseReader) -> GetAffiliateInfoQuery.AffiliateShow {
    override fun invoke(reader: ResponseReader): GetAffiliateInfoQuery.AffiliateShow {
        val fields = GetAffiliateInfoQuery.AffiliateShow.FIELDS
        // A null typename throws through !!; every other value may be null.
        return GetAffiliateInfoQuery.AffiliateShow(
            typename = reader.readString(fields[0])!!,
            logo = reader.readString(fields[1]),
            image = reader.readString(fields[2]),
            details = reader.readString(fields[3]),
            name = reader.readString(fields[4]),
            pickupAddress = reader.readString(fields[5])
        )
    }
}
