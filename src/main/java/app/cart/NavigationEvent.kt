/*
 * Navigation targets from the cart. Objects are targets with no arguments; data classes carry what
 * the target page needs.
 */
package app.cart

import com.ixritra.android.data.model.qualifier.PromotionQualifier

sealed class NavigationEvent {
    data class NavigateToQualifiedPromotionsSelectionPage(val promotionQualifier: PromotionQualifier) : NavigationEvent()
    data class NavigateToProductDetailPage(val productMenuId: String, val productId: String) : NavigationEvent()
    object NavigateToCart : NavigationEvent()
    /**
     * Both arguments default to null, so a caller may pass neither, one or both.
     */
    data class NavigateToApplyVoucher(@JvmField val projectId: String? = null, @JvmField val presentVoucherCode: String? = null) : NavigationEvent()
    data class NavigateToCartDetail(@JvmField val projectId: String, @JvmField val promptVoucherRemoval: Boolean) : NavigationEvent()
    object NavigateBack : NavigationEvent()
}
