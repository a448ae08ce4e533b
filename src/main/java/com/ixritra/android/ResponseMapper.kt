/*
 * Apollo uses this mapper to turn a response to ApplyVoucherMutation into Data; it reads the
 * applyVoucher field and wraps the result.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ApplyVoucherMutation.Data

class ResponseMapper : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data {
        // A null applyVoucher gives Data(null) instead of failing, because FIELDS marks the field
        // optional.
        return Data(
            reader.readObject(
                Data.FIELDS.get(0),
                ApplyVoucherReader
            )
        )
    }
}
