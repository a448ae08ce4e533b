package com.ixritra.android.page.cart.cartlist

import com.ixritra.android.data.model.CartItem

class CartItemQuantityChangeHandler(
    private val position: Int,
    private val item: CartItem,
    private val listener: CartListAdapter
) : Function3<Int, Any?, Any, Unit> {
    /**
     * The second argument is ignored; the third must be a Boolean or the cast throws.
     */
    override fun invoke(newQuantity: Int, ignored: Any?, isComplete: Any) {
        val updatedItem = item.deepCopy()
        // Read before overwriting so the listener gets both quantities.
        val oldQuantity = updatedItem.quantity
        updatedItem.quantity = newQuantity
        listener.cellClickListener.onQuantityChanged(updatedItem, oldQuantity, position, isComplete as Boolean)
    }
}
