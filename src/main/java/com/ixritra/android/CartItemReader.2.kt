package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.google.gson.JsonElement
import mapping.FieldReader

internal object CartItemReader : (FieldReader) -> GetCartQuery.CartItem2 {
    override fun invoke(reader: FieldReader): GetCartQuery.CartItem2 {
        val fields = GetCartQuery.CartItem2.FIELDS
        // Indices 0 to 12 must follow CartItem2.FIELDS order. Only typename is forced non-null,
        // and nested objects and lists are not.
        return GetCartQuery.CartItem2(
            typename = reader.readString(fields[0])!!,
            hashKey = reader.readString(fields[1]),
            quantity = reader.readInt(fields[2]),
            unitPrice = reader.readDouble(fields[3]),
            freePrints = reader.readObject<GetCartQuery.CartItemFreePrints2>(fields[4]) {
                CartItemFreePrintsReader(it)
            },
            discounts = reader.readList<GetCartQuery.Discount>(fields[5]) { DiscountListReader(it) },
            subtotal = reader.readDouble(fields[6]),
            subtotalWithoutUpgrade = reader.readDouble(fields[7]),
            subtotalWithDiscount = reader.readDouble(fields[8]),
            upsell = reader.readObject<GetCartQuery.CartItemUpsell2>(fields[9]) {
                CartItemUpsellReader(it)
            },
            displayOptions = reader.readObject<GetCartQuery.DisplayOptions2>(fields[10]) {
                DisplayOptionsReader(it)
            },
            metadata = reader.readCustom(fields[11] as ResponseField.CustomTypeField) as JsonElement?,
            isFree = reader.readBoolean(fields[12])
        )
    }
}
