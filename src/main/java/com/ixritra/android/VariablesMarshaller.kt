/*
 * Writes the mutation's four variables into the request under the names QUERY_DOCUMENT declares,
 * in the same order as the variables valueMap. The hash key list goes through
 * CartItemHashKeysWriter.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import java.io.IOException

class VariablesMarshaller(private val mutation: ApplyVoucherMutation) : InputFieldMarshaller {
    @Throws(IOException::class)
    override fun marshal(writer: InputFieldWriter) {
        writer.writeString("token", mutation.token)
        writer.writeString("store", mutation.store)
        // The list is handed over as a writer callback, which emits the elements when the writer
        // invokes it.
        writer.writeList("cartItemHashKey", CartItemHashKeysWriter(mutation))
        writer.writeString("voucherCode", mutation.voucherCode)
    }
}
