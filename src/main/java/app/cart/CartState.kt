package app.cart

import com.ixritra.android.data.model.CartItem

/**
 * Sealed, so a when over cart states can be exhaustive without an else branch.
 */
sealed class CartState {

    data class ShowUpdateCartSuccessState(
        val subTotalValuePrice: String?,
        val cartItems: List<CartItem>,
        val countryCode: String,
        val currency: String,
        val currencyDecimalPlaces: Long
    ) : CartState()

    data class ShowUpdateCartErrorState(val errorMessage: String?, val cartItems: List<CartItem>, val countryCode: String) : CartState()
    data class UpdateCartItemQuantity(val cartItem: CartItem, val position: Int) : CartState()
    /**
     * Unlike the success state, currency and decimal places may be null here.
     */
    data class ReplaceCartItemList(
        val cartItems: List<CartItem>,
        val countryCode: String,
        val currency: String?,
        val currencyDecimalPlaces: Long?
    ) : CartState()

    data class DeleteCartItems(val deletedCartItemIds: List<String>, val subTotalValuePrice: String?) : CartState()
    /**
     * These states carry no data, so one shared instance serves.
     */
    object ShowEmptyCart : CartState()
    object HideLoading : CartState()
    object ShowLoading : CartState()
}
