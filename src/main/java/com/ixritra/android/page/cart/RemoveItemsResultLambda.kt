/*
 * Refreshes the cart page after items were deleted, once the promotion qualifier is known. It
 * posts the removed items with the formatted subtotal and resets the toolbar. It then updates the
 * promotion and free-shipping banners from the view model's cart, and finally posts ShowEmptyCart.
 */
package com.ixritra.android.page.cart

import android.os.Handler
import android.os.Looper
import app.cart.CartState
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import com.ixritra.android.data.repository.CartRepository

/**
 * Updates the cart list, subtotal and banners after cart items were removed.
 */
internal class RemoveItemsResultLambda(
        private val viewModel: CartViewModel,
        private val result: ApiResult<CartRepository.DeleteCartItemSuccessful>
) : Function1<PromotionQualifier?, Unit> {

    override operator fun invoke(qualifier: PromotionQualifier?): Unit = with(viewModel) {

        val countryCode = getCountryCode()
        // Precondition: the result must be a Success. A Failure or Loading result makes this cast
        // throw.
        val success = result as ApiResult.Success<CartRepository.DeleteCartItemSuccessful>

        val subtotal = formatPrice(
                countryCode,
                success.data?.subTotalWithDiscount,
                getCurrencySymbol(),
                getCartTimestamp()
        )

        // removedItems must be non-null, or the non-null assertion throws.
        val action: CartState = CartState.DeleteCartItems(success.data?.removedItems!!, subtotal)

        Handler(Looper.getMainLooper()).post { cartListEvents.value = action }

        setToolbarState(false)

        // update the banners only if the cart still has items
        val cartItems = cart?.cartItems
        // When the cart or its item list is null, the banner updates are skipped.
        if (cartItems != null) {

            updatePromotionBanner(qualifier)

            // freeShippingTierThreshold must be non-null when the cart has items.
            updateFreeShippingBanner(
                    tierInfoUrl = cart?.freeShippingTierInfoUrl,
                    tierThreshold = cart?.freeShippingTierThreshold!!,
                    items = cartItems,
                    countryCode = getCountryCode()
            )
        }

        // Posted on every call, after the DeleteCartItems event, so the main thread handles the
        // list update first.
        Handler(Looper.getMainLooper()).post { cartListEvents.value = CartState.ShowEmptyCart }
    }
}
