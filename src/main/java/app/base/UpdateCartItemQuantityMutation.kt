/*
 * Exposes an UpdateCartItemMutation as Apollo variables. valueMap returns the four fields as an
 * ordered map, and UpdateCartItemQuantityMarshaller writes the same keys to an InputFieldWriter.
 * Every field is written unconditionally, because none of them is wrapped as optional here.
 */
package app.base

import com.ixritra.android.UpdateCartItemMutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class UpdateCartItemQuantityMutation(
        val input: UpdateCartItemMutation
) : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
        return UpdateCartItemQuantityMarshaller(this.input)
    }

    override fun valueMap(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().let { map: LinkedHashMap<String, Any?> ->
            val input = input
            map["token"] = input.token
            map["store_code"] = input.store_code
            map["cart_item_hash_key"] = input.cart_item_hash_key
            map["quantity"] = input.quantity
            map
        }
    }

    class UpdateCartItemQuantityMarshaller(val input: UpdateCartItemMutation) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            val input = input
            writer.writeString("token", input.token)
            writer.writeString("store_code", input.store_code)
            writer.writeString("cart_item_hash_key", input.cart_item_hash_key)
            // quantity is the only integer field, and it comes last, as it does in valueMap; the
            // token, store code and hash key are written as strings.
            writer.writeInt("quantity", input.quantity)
        }
    }
}
