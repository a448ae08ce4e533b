/*
 * Builds one GetCartQuery.CartItem2 from an Apollo ResponseReader, reading each field by its
 * position in CartItem2.FIELDS. Nested objects go to their own readers (free prints, upsell,
 * display options), and the discount list goes to DiscountListReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.google.gson.JsonElement
import com.apollographql.apollo.api.internal.ResponseReader

internal object CartShowItemReader : (ResponseReader) -> GetCartQuery.CartItem2 {
    override fun invoke(reader: ResponseReader): GetCartQuery.CartItem2 {
        val fields = GetCartQuery.CartItem2.FIELDS
        // Indices 0 to 12 must follow CartItem2.FIELDS order. Only typename is forced non-null,
        // and nested objects and lists are not.
        return GetCartQuery.CartItem2(
            typename = reader.readString(fields[0])!!,
            hashKey = reader.readString(fields[1]),
            quantity = reader.readInt(fields[2]),
            unitPrice = reader.readDouble(fields[3]),
            freePrints = reader.readObject<GetCartQuery.CartItemFreePrints2>(fields[4]) {
                // Apollo calls this reader only when the object is present, so a missing
                // free-prints block leaves freePrints null.
                CartItemFreePrintsReader(it)
            },
            discounts = reader.readList<GetCartQuery.Discount2>(fields[5]) { DiscountListReader(it) }?.map { it!! },
            subtotal = reader.readDouble(fields[6]),
            subtotalWithoutUpgrade = reader.readDouble(fields[7]),
            subtotalWithDiscount = reader.readDouble(fields[8]),
            cartItemUpsell = reader.readObject<GetCartQuery.CartItemUpsell2>(fields[9]) {
                // CartShowItemUpsellReader throws when its own upsell is missing, so such a
                // response fails the whole item, not just this field.
                CartShowItemUpsellReader(it)
            },
            displayOptions = reader.readObject<GetCartQuery.DisplayOptions2>(fields[10]) {
                DisplayOptionsReader(it)
            },
            cartItemable = reader.readCustomType<JsonElement>(fields[11] as ResponseField.CustomTypeField),
            freeShippingTierEnabled = reader.readBoolean(fields[12])
        )
    }
}
