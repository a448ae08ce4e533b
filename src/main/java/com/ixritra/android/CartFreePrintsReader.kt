/*
 * Turns one cart line's free_prints object into a CartFreePrints2 by reading the five entries of
 * CartFreePrints2.FIELDS by index; CartItemReader calls it for each cart line that has the object.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ApplyVoucherMutation.CartFreePrints2

internal object CartFreePrintsReader : (ResponseReader) -> CartFreePrints2 {
    override fun invoke(reader: ResponseReader): CartFreePrints2 {
        val fields: Array<ResponseField> = CartFreePrints2.FIELDS
        // Throws NullPointerException if the non-optional __typename is missing.
        val __typename: String = reader.readString(fields.get(0))!!
        val usage: Int? = reader.readInt(fields.get(1))
        val balance_after: Int? = reader.readInt(fields.get(2))
        val discount_amount: Double? = reader.readDouble(fields.get(3))
        val product_family_id: Int? = reader.readInt(fields.get(4))
        return CartFreePrints2(__typename, usage, balance_after, discount_amount, product_family_id)
    }
}
