/*
 * Defines the navigation targets the home screen can emit as a sealed set. Singleton objects carry
 * no data, while data classes carry the ids, links or models the destination needs, so a consumer
 * can branch over every case with an exhaustive when.
 */
package app.main.observers

import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.PromotionVoucher

sealed class HomeNavigationEvent {

    object NavigateToHomeEvent : HomeNavigationEvent()
    /**
     * earnedFreePrintPoints defaults to null, so a plain cart visit needs no argument.
     */
    data class NavigateToCartEvent(val earnedFreePrintPoints: Int? = null) : HomeNavigationEvent()
    object NavigateToProfileEvent : HomeNavigationEvent()

    object NavigateToHelpEvent : HomeNavigationEvent()

    data class NavigateToDeepLink(val actionUrl: String?) : HomeNavigationEvent()
    data class NavigateToDiscoverEvent(val groupCode: String? = null) : HomeNavigationEvent()

    data class NavigateToDorviRiaDetailsEvent(
        val dorviriaDetails: DorviriaDetails?
    ) : HomeNavigationEvent()

    object NavigateToCheckoutEvent : HomeNavigationEvent()

    object NavigateToSettingsEvent : HomeNavigationEvent()

    data class NavigateToLoginForClaimVoucher(val actionUrl: String?) : HomeNavigationEvent()

    data class NavigateToPartnerProductsEvent(
        val partnerId: Int?,
        val deepLinkUri: String?
    ) : HomeNavigationEvent()

    /**
     * Unlike most events here, both fields are non-null, so a carousel visit always has an id and
     * a title.
     */
    data class NavigateToProductCarouselEvent(
        val pageComponentDataId: Int,
        val title: String
    ) : HomeNavigationEvent()

    /**
     * productMenuId is required, while the deep-link ids and the voucher are optional extras.
     */
    data class NavigateToProductDetailPageEvent(
        val productMenuId: String,
        val deepLinkProductId: String?,
        val deepLinkCode: String?,
        val promotionVoucher: PromotionVoucher?
    ) : HomeNavigationEvent()

    object NavigateToBackEvent : HomeNavigationEvent()

    data class NavigateToSimpleWebEvent(
        val actionUrl: String,
    ) : HomeNavigationEvent()

}
