/*
 * Maps an applyVoucher mutation reply onto the app's Cart model: first the cart totals and free
 * prints, then each cart item with its discounts, product detail and upsell. Null amounts,
 * quantities and discount ids become zero, and null list entries are dropped, so those fields are
 * never null in the result.
 */
package responses

import com.apollographql.apollo.api.Response
import com.google.gson.Gson
import com.ixritra.android.ApplyVoucherMutation
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.CartFreePrints
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.CartItemDiscount
import com.ixritra.android.data.model.CartItemFreePrints
import com.ixritra.android.data.model.CartItemUpsell
import com.ixritra.android.data.model.CartProductDetail
import com.ixritra.android.data.model.UpsellData

/**
 * The cart that an applyVoucher reply carries, or null when the reply has errors or no cart. Missing
 * amounts read as zero.
 */
fun Response<ApplyVoucherMutation.Data>.extractCart(): Cart? {
    // Any GraphQL error discards the whole reply, even when a cart came back with it.
    if (hasErrors()) return null
    val applied = data?.applyVoucher ?: return null
    // One Gson instance parses the product detail of every item.
    val gson = Gson()
    return Cart().apply {
        currencyCode = applied.currency_code
        // Double.toBigDecimal goes through the double's string form, so 12.5 becomes exactly 12.5
        // and not its binary expansion.
        subTotalWithDiscount = (applied.subtotal_with_discount ?: 0.0).toBigDecimal()
        freePrints = applied.free_prints?.let {
            CartFreePrints(it.usage, it.balance_after, it.discount_amount, it.product_family_id)
        }
        // A null cart_items list, or null entries in it, yields fewer items instead of failing.
        cartItems = applied.cart_items.orEmpty().filterNotNull().map { item ->
            CartItem().apply {
                projectId = item.hash_key
                quantity = item.quantity ?: 0
                unitPrice = (item.unit_price ?: 0.0).toBigDecimal()
                subTotal = (item.subtotal ?: 0.0).toBigDecimal()
                subTotalWithoutUpgrade = (item.subtotal_without_upgrade ?: 0.0).toBigDecimal()
                subTotalWithDiscount = (item.subtotal_with_discount ?: 0.0).toBigDecimal()
                freePrints = item.free_prints?.let {
                    CartItemFreePrints(it.usage, it.balance_after, it.discount_amount, it.product_family_id)
                }
                discounts = item.discounts.orEmpty().filterNotNull().map { discount ->
                    CartItemDiscount().apply {
                        id = (discount.id ?: 0).toLong()
                        voucherCode = discount.voucher_code
                        discountAmount = (discount.discount_amount ?: 0.0).toBigDecimal()
                    }
                }
                // Without cart_itemable the field keeps CartItem's default.
                cartProductDetail = item.cart_itemable?.let { gson.fromJson(it, CartProductDetail::class.java) }
                // cartItemUpsell is assigned only when the reply has an upsell; otherwise
                // CartItem's default stays.
                item.cart_item_upsell?.let {
                    cartItemUpsell = CartItemUpsell(
                        it.id,
                        UpsellData(
                            it.upsell.id, it.upsell.name, it.upsell.title, it.upsell.product_config,
                            it.upsell.description, it.upsell.cart_description
                        ),
                        it.upsell_price
                    )
                }
            }
        }
    }
}
