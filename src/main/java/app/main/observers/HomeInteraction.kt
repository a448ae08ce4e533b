/*
 * Models user actions on the home page as one sealed type, so a `when` over it can cover every
 * case: selections carry an action URL, voucher or partner position, and others carry section
 * expiry or refresh requests.
 */
package app.main.observers

import com.ixritra.android.data.model.Partner
import com.ixritra.android.data.model.PromotionVoucher

sealed class HomeInteraction {

    data class ProductCarouselSelected(
        val actionUrl: String?,
        val promotionVoucher: PromotionVoucher?
    ) : HomeInteraction()

    data class BannerSelected(
        val actionUrl: String
    ) : HomeInteraction()

    /**
     * Wraps any HomeEvent, so a report travels as one more kind of home interaction.
     */
    data class EventReporting(
        val eventReport: HomeEvent
    ) : HomeInteraction()

    data class PartnerSelected(
        val partner: Partner,
        val position: Int
    ) : HomeInteraction()

    data class PageSectionExpired(
        val code: String
    ) : HomeInteraction()

    object HomeRefreshRequest : HomeInteraction()

}
