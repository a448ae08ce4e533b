/*
 * Builds an ApplyVoucher from the applyVoucher object of a response by reading each entry of
 * ApplyVoucher.FIELDS by index. The nested free_prints object goes to FreePrintsReader, and each
 * cart_items element goes to CartItemListItemReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ApplyVoucherMutation.ApplyVoucher
import com.ixritra.android.ApplyVoucherMutation.CartItem2
import com.ixritra.android.ApplyVoucherMutation.FreePrints2

internal object ApplyVoucherReader : (ResponseReader) -> ApplyVoucher {
    override fun invoke(reader: ResponseReader): ApplyVoucher {
        val fields: Array<ResponseField> = ApplyVoucher.FIELDS
        // __typename is non-optional in FIELDS; !! throws NullPointerException if the reader
        // returns null for it.
        val __typename: String = reader.readString(fields.get(0))!!
        val currency_code: String? = reader.readString(fields.get(1))
        val subtotal_with_discount: Double? = reader.readDouble(fields.get(2))
        val free_prints: FreePrints2? = reader.readObject(fields.get(3), FreePrintsReader)
        // A null list stays null; otherwise each element is read through CartItemListItemReader.
        val cart_items: List<CartItem2?>? = reader.readList(fields.get(4), CartItemListItemReader)
        return ApplyVoucher(__typename, currency_code, subtotal_with_discount, free_prints, cart_items)
    }
}
