package com.ixritra.android.page.cart

import android.os.Handler
import android.os.Looper
import app.cart.CartMessageState
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import com.ixritra.android.util.safeLet

/**
 * Updates the cart page once the cart and its promotion qualifier are loaded.
 *
 * Sets the promotion and free shipping banners, the cart list and the subtotal,
 * then silently applies the pending voucher.
 */
internal class RefreshCartLambda(
        private val viewModel: CartViewModel,
        private val refreshedCart: Cart
) : Function1<PromotionQualifier?, Unit> {

    override fun invoke(qualifier: PromotionQualifier?): Unit = with(viewModel) {

        updatePromotionBanner(qualifier)

        // The banners and the list come from the refreshed cart passed in, while the voucher
        // lookup below reads the repository's cart.
        updateFreeShippingBanner(
                refreshedCart.freeShippingTierInfoUrl,
                refreshedCart.freeShippingTierThreshold,
                refreshedCart.cartItems,
                getCountryCode()
        )

        val subtotal = formatPrice(
                getCountryCode(),
                refreshedCart.subTotalWithDiscount,
                getCurrencySymbol(),
                getCartTimestamp()
        )

        replaceCartItemList(
                refreshedCart.cartItems,
                getCountryCode(),
                getCurrencySymbol(),
                getCartTimestamp()
        )

        val action: CartMessageState = CartMessageState.UpdateCartList(subtotal)

        // Posting through the main looper sets the value on the main thread even when this runs on
        // a worker, and observers get it on a later message.
        Handler(Looper.getMainLooper()).post { bannerEvents.value = action }

        updateToolbarState(false)

        // report the pending analytics event only once
        if (analyticsPending) {
            // The flag is cleared before the report call, so a report that throws is not retried
            // on the next refresh.
            analyticsPending = false
            analyticsManager.reportCartDisplay()
        }

        // project id of the last cart item that has the voucher's product
        val lastProductProjectId = cartRepository.cart?.cartItems?.findLast {
            // findLast keeps the last matching item in list order; with no match the project id is
            // null.
            it.cartProductDetail?.productId == voucher?.productId
        }?.projectId

        // runs only when store, project id and voucher code are all present
        safeLet(
                sharedPreferenceManager.store,
                lastProductProjectId,
                voucher?.voucherCode,
                ProcessVoucherLambda(this)
        )
    }
}
