package app.main.observers

import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.PromotionVoucher

/**
 * Carousel id and title are non-null here, unlike NavigationAction, so nulls must be handled
 * before building this event.
 */
sealed class NavigationEvent2 {

    object NavigateToHomeEvent : NavigationEvent2()
    data class NavigateToCartEvent(val earnedFreePrintPoints: Int? = null) : NavigationEvent2()
    object NavigateToProfileEvent : NavigationEvent2()

    object NavigateToHelpEvent : NavigationEvent2()

    /**
     * actionUrl may be null here, unlike NavigateToSimpleWebActivity, whose URL is required.
     */
    data class NavigateToDeepLink(val actionUrl: String?) : NavigationEvent2()
    data class NavigateToDiscoverEvent(val groupCode: String? = null) : NavigationEvent2()

    data class NavigateToDorviRiaDetailsEvent(
        val dorviriaDetails: DorviriaDetails?
    ) : NavigationEvent2()

    object NavigateToCheckoutEvent : NavigationEvent2()

    object NavigateToSettingsEvent : NavigationEvent2()

    data class NavigateToLoginForClaimVoucher(val actionUrl: String?) : NavigationEvent2()

    /**
     * The partner travels only as a nullable id, not a Partner object.
     */
    data class NavigateToPartnerProductsEvent(
        val partnerId: Int?,
        val deepLinkUri: String?
    ) : NavigationEvent2()

    data class NavigateToProductCarouselEvent(
        val pageComponentDataId: Int,
        val title: String
    ) : NavigationEvent2()

    data class NavigateToProductDetailPageEvent(
        val productMenuId: String,
        val deepLinkProductId: String?,
        val deepLinkCode: String?,
        val promotionVoucher: PromotionVoucher?
    ) : NavigationEvent2()

    object NavigateToBackEvent : NavigationEvent2()

    data class NavigateToSimpleWebEvent(
        val actionUrl: String,
    ) : NavigationEvent2()

}
