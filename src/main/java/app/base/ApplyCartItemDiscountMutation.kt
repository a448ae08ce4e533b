/*
 * Wraps a RemoveVoucherMutation as Apollo operation variables and exposes its four fields in two
 * ways. valueMap builds an insertion-ordered map, and the nested marshaller writes the same fields
 * to an InputFieldWriter. Both use the same keys, so they must change together when a field is
 * added or renamed.
 */
package app.base

import com.ixritra.android.RemoveVoucherMutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class ApplyCartItemDiscountMutation(
        val input: RemoveVoucherMutation
) : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
        return ApplyCartItemDiscountMarshaller(this.input)
    }

    override fun valueMap(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().let { map: LinkedHashMap<String, Any?> ->
            val input = input
            map["token"] = input.token
            map["store_code"] = input.storeCode
            map["cart_item_hash_key"] = input.cartItemHashKey
            map["cart_item_discount_id"] = input.cartItemDiscountId
            map
        }
    }

    class ApplyCartItemDiscountMarshaller(val input: RemoveVoucherMutation) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            val input = input
            writer.writeString("token", input.token)
            writer.writeString("store_code", input.storeCode)
            writer.writeString("cart_item_hash_key", input.cartItemHashKey)
            // The discount id is written as an integer, while the other three fields are written
            // as strings.
            writer.writeInt("cart_item_discount_id", input.cartItemDiscountId)
        }
    }
}
