/*
 * Builds the top-level FreePrints2 of an applyVoucher result by reading FreePrints2.FIELDS by
 * index; ApplyVoucherReader calls it for free_prints.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ApplyVoucherMutation.FreePrints2

internal object FreePrintsReader : (ResponseReader) -> FreePrints2 {
    override fun invoke(reader: ResponseReader): FreePrints2 {
        val fields: Array<ResponseField> = FreePrints2.FIELDS
        // Throws NullPointerException if __typename is absent.
        val __typename: String = reader.readString(fields.get(0))!!
        val usage: Int? = reader.readInt(fields.get(1))
        val balance_after: Int? = reader.readInt(fields.get(2))
        val discount_amount: Double? = reader.readDouble(fields.get(3))
        val product_family_id: Int? = reader.readInt(fields.get(4))
        return FreePrints2(__typename, usage, balance_after, discount_amount, product_family_id)
    }
}
