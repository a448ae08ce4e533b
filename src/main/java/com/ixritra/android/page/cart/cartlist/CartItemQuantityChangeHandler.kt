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
        // The listener reads the old quantity from item itself and takes the new one as quantity,
        // as with CartListAdapter's own listener.
        listener.cellClickListener.onQuantityChanged(item, position, newQuantity, isComplete as Boolean)
    }
}
