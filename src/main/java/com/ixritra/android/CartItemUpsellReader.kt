/*
 * Builds a CartItemUpsell2 from a cart line's cart_item_upsell object, reading
 * CartItemUpsell2.FIELDS by index and handing the nested upsell to UpsellReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ApplyVoucherMutation.CartItemUpsell2
import com.ixritra.android.ApplyVoucherMutation.Upsell2

internal object CartItemUpsellReader : (ResponseReader) -> CartItemUpsell2 {
    override fun invoke(reader: ResponseReader): CartItemUpsell2 {
        val fields: Array<ResponseField> = CartItemUpsell2.FIELDS
        val __typename: String = reader.readString(fields.get(0))!!
        val id: Int? = reader.readInt(fields.get(1))
        // upsell is non-optional in FIELDS, so !! turns a null upsell into a NullPointerException
        // rather than a partly built object.
        val upsell: Upsell2 =
            reader.readObject(fields.get(2), UpsellReader)!!
        val upsell_price: Double? = reader.readDouble(fields.get(3))
        return CartItemUpsell2(__typename, id, upsell, upsell_price)
    }
}
