/*
 * Product screen destinations: home, cart and basket pages as objects, and partner-products or
 * product-detail pages carrying identifiers.
 */
package app.callbacks2

import com.ixritra.android.data.model.PromotionVoucher

/**
 * Sealed class for navigation events
 */
sealed class ProductNavigationEvent {
    object NavigateToHomePage : ProductNavigationEvent()
    object NavigateToCartPage : ProductNavigationEvent()
    object NavigateToBasketPage : ProductNavigationEvent()
    /**
     * partnerId defaults to null, but deepLinkUri has no default and must be passed, even as null.
     */
    data class NavigateToPartnerProductsPage(val partnerId: Int? = null, val deepLinkUri: String?) : ProductNavigationEvent()
    data class NavigateToProductDetailPage(val productMenuId: String, val deepLinkProductId: String?, val deepLinkCode: String?, val promotionVoucher: PromotionVoucher?) : ProductNavigationEvent()
}
