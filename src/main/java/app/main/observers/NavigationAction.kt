package app.main.observers

import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.Partner
import com.ixritra.android.data.model.PromotionVoucher

/**
 * Requests raised from the UI. Several payloads here stay nullable where HomeNavigationEvent is
 * stricter: carousel id and title may be null, and the partner is a whole Partner, not an id.
 */
sealed class NavigationAction {

    object NavigateToHome : NavigationAction()
    /**
     * earnedFreePrintPoints defaults to null, so plain cart navigation needs no argument.
     */
    data class NavigateToCart(val earnedFreePrintPoints: Int? = null) : NavigationAction()
    object NavigateToProfile : NavigationAction()

     data class NavigateToClaimVoucherDeeplink(val actionUrl: String) : NavigationAction()

      data class NavigateToSimpleWebActivity(val actionUrl: String) : NavigationAction()

      data class NavigateToDiscover(val groupCode: String? = null) : NavigationAction()

      data class NavigateToProductDetailPage(
        val productMenuId: String,
        val deepLinkProductId: String?,
        val deepLinkCode: String?,
        val promotionVoucher: PromotionVoucher?
    ) : NavigationAction()

    data class NavigateToPartnerProductsPage(
        val partner: Partner?,
        val deepLinkUri: String?
    ) : NavigationAction()

    data class NavigateToDorviRiaDetails(
      val dorviriaDetails: DorviriaDetails?,
    ) : NavigationAction()

    data class NavigateToProductCarouselActivity(
      val pageComponentDataId: Int?,
      val title: String?,
    ) : NavigationAction()

     object NavigateToSettings : NavigationAction()

     object NavigateToHelp : NavigationAction()
}
