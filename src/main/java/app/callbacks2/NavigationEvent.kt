/*
 * Navigation requests: open a product page with optional deep-link and voucher data, or go back
 * with a nullable web-view back flag.
 */
package app.callbacks2

import com.ixritra.android.data.model.PromotionVoucher

/**
 * Sealed class for navigation events
 */
sealed class NavigationEvent {
    data class NavigateToProductDetailPage(val productMenuId: String, val deepLinkProductId: String?, val deepLinkCode: String?, val promotionVoucher: PromotionVoucher?) : NavigationEvent()
    data class NavigateBack(val canWebViewGoBack: Boolean?) : NavigationEvent()
}
