/*
 * Builds one CartItem2 from a cart_items element by reading CartItem2.FIELDS by index. It hands
 * discounts, free_prints and cart_item_upsell to their own readers. The cart_itemable value, a
 * JSON custom scalar, is read through the scalar adapters as a Gson JsonElement.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import com.google.gson.JsonElement
import com.ixritra.android.ApplyVoucherMutation.CartFreePrints2
import com.ixritra.android.ApplyVoucherMutation.CartItem2
import com.ixritra.android.ApplyVoucherMutation.CartItemUpsell2
import com.ixritra.android.ApplyVoucherMutation.Discount

internal object CartItemReader : (ResponseReader) -> CartItem2 {
    override fun invoke(reader: ResponseReader): CartItem2 {
        val fields: Array<ResponseField> = CartItem2.FIELDS
        // Throws NullPointerException if __typename is absent.
        val __typename: String = reader.readString(fields.get(0))!!
        val quantity: Int? = reader.readInt(fields.get(1))
        val hash_key: String? = reader.readString(fields.get(2))
        val unit_price: Double? = reader.readDouble(fields.get(3))
        val discounts: List<Discount?>? = reader.readList(
            fields.get(4),
            DiscountListItemReader
        )
        val free_prints: CartFreePrints2? =
            reader.readObject(fields.get(5), CartFreePrintsReader)
        val subtotal: Double? = reader.readDouble(fields.get(6))
        val subtotal_without_upgrade: Double? = reader.readDouble(fields.get(7))
        val subtotal_with_discount: Double? = reader.readDouble(fields.get(8))
        val cart_item_upsell: CartItemUpsell2? =
            reader.readObject(fields.get(9), CartItemUpsellReader)
        // The cast is needed because readCustomType takes a CustomTypeField; it throws
        // ClassCastException if entry 10 is ever changed to another kind of field. Turning the
        // value into a JsonElement relies on the adapter registered for CustomType.JSON.
        val cart_itemable: JsonElement? =
            reader.readCustomType<JsonElement>(fields.get(10) as ResponseField.CustomTypeField)
        // The arguments follow the constructor order, which here is the same as the FIELDS order.
        return CartItem2(
            __typename, quantity, hash_key, unit_price, discounts, free_prints,
            subtotal, subtotal_without_upgrade, subtotal_with_discount, cart_item_upsell, cart_itemable
        )
    }
}
