/*
 * One-off states for the cart screen. Each subclass carries only the data its update needs.
 */
package app.cart

import com.ixritra.android.data.model.CartItem

sealed class CartState {

    /**
     * The subtotal may be null. Currency and decimal places are always present, unlike in
     * ReplaceCartItemList.
     */
    data class ShowUpdateCartSuccessState(
        @JvmField val subTotalValuePrice: String?,
        @JvmField val cartItems: List<CartItem>,
        @JvmField val countryCode: String,
        @JvmField val currency: String,
        @JvmField val currencyDecimalPlaces: Long
    ) : CartState()

    data class ShowUpdateCartErrorState(@JvmField val errorMessage: String?, @JvmField val cartItems: List<CartItem>, @JvmField val countryCode: String) : CartState()
    /**
     * position gives the row in the shown list whose quantity changed.
     */
    data class UpdateCartItemQuantity(@JvmField val cartItem: CartItem, @JvmField val position: Int) : CartState()
    data class ReplaceCartItemList(
        @JvmField val cartItems: List<CartItem>,
        @JvmField val countryCode: String,
        @JvmField val currency: String?,
        @JvmField val currencyDecimalPlaces: Long?
    ) : CartState()

    /**
     * Items are named only by ID, with the new subtotal, which may be null.
     */
    data class DeleteCartItems(@JvmField val deletedCartItemIds: List<String>, @JvmField val subTotalValuePrice: String?) : CartState()
    /**
     * These three objects are singletons that carry no data.
     */
    object ShowEmptyCart : CartState()
    object HideLoading : CartState()
    object ShowLoading : CartState()
}
