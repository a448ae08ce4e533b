/*
 * States of the cart screen's messages, dialogs, banners and list updates, each a type the screen
 * tells apart. Objects are plain signals, and data classes carry what the message needs.
 */
package app.cart

import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.qualifier.PromotionQualifier

sealed class CartMessageState {
    object DismissProgressDialog : CartMessageState()
    data class ShowProgressDialog(val message: String) : CartMessageState()
    /**
     * Carries the item with its new quantity, its position in the list and the quantity it had
     * before the change.
     */
    data class ShowQualifiedPromotionItemUpdateQuantityWarningDialog(
        val cartItemWithUpdatedQuantity: CartItem,
        val position: Int,
        val previousQuantity: Int
    ) : CartMessageState()

    /**
     * The qualifier item's name may be null.
     */
    data class ShowPromotionQualifierWarningDialog(val qualifierItemName: String?) : CartMessageState()
    data class ShowDeleteQualifierItemWarningDialog(val qualifierItemName: String?) : CartMessageState()
    object EnterEditMode : CartMessageState()
    data class ShowErrorState(val errorMessage: String?) : CartMessageState()
    data class ShowEmptyState(val shouldEnableRefresh: Boolean) : CartMessageState()
    object HideFreeShippingTierBanner : CartMessageState()
    object HidePromotionQualifierBanner : CartMessageState()
    object RemovingCartItems : CartMessageState()
    data class ShowGenericErrorDialog(
        val errorMessage: String?
    ) : CartMessageState()

    object ShowDeleteUpsellItemWarningDialog : CartMessageState()

    object ShowLoading : CartMessageState()

    /**
     * The subtotal price text may be null.
     */
    data class UpdateCartList(val subTotalValuePrice: String?) : CartMessageState()

    data class UpdatePromotionQualifierBanner(val qualifier: PromotionQualifier) : CartMessageState()

    /**
     * Holds the banner's two strings, its progress as a Float and a tier info link that may be
     * null.
     */
    data class UpdateFreeShippingTierBanner(
        val descriptionString: String,
        val boldString: String,
        val fstProgressIndicator: Float,
        val freeShippingTierInfoUrl: String?
    ) : CartMessageState()

}
