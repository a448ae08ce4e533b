package app.cart

import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.qualifier.PromotionQualifier

/**
 * Sealed, so a `when` over states must stay exhaustive. The objects are singletons compared by
 * identity, while the data classes compare by their fields.
 */
sealed class CartState2 {
    object DismissProgressDialog : CartState2()
    /**
     * Two states with equal fields are equal, so a consumer that drops repeated equal values will
     * skip the second one.
     */
    data class ShowProgressDialog(val message: String) : CartState2()
    data class ShowQualifiedPromotionItemUpdateQuantityWarningDialog(
        val cartItemWithUpdatedQuantity: CartItem,
        val position: Int,
        val previousQuantity: Int
    ) : CartState2()

    data class ShowPromotionQualifierWarningDialog(val qualifierItemName: String?) : CartState2()
    data class ShowDeleteQualifierItemWarningDialog(val qualifierItemName: String?) : CartState2()
    object EnterEditMode : CartState2()
    data class ShowErrorState(val errorMessage: String?) : CartState2()
    data class ShowEmptyState(val shouldEnableRefresh: Boolean) : CartState2()
    object HideFreeShippingTierBanner : CartState2()
    object HidePromotionQualifierBanner : CartState2()
    object RemovingCartItems : CartState2()
    data class ShowGenericErrorDialog(
        val errorMessage: String?
    ) : CartState2()

    object ShowDeleteUpsellItemWarningDialog : CartState2()

    object ShowLoading : CartState2()

    data class UpdateCartList(val subTotalValuePrice: String?) : CartState2()

    data class UpdatePromotionQualifierBanner(val qualifier: PromotionQualifier) : CartState2()

    data class UpdateFreeShippingTierBanner(
        val descriptionString: String,
        val boldString: String,
        val fstProgressIndicator: Float,
        val freeShippingTierInfoUrl: String?
    ) : CartState2()

}
