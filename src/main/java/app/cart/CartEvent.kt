/*
 * Declares the closed set of cart events: because CartEvent is sealed, a when expression over it
 * can cover every subtype without an else branch.
 */
package app.cart

import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.CartVoucher
import com.ixritra.android.data.model.qualifier.QualifiedItem

sealed class CartEvent {
    data class ClickCartItem(
        val cartItem: CartItem,
        val promptVoucherRemoval: Boolean
    ) : CartEvent()

    data class UpdateProjectFromApi(
        val projectId: String
    ) : CartEvent()

    /**
     * Payload-free events are singleton objects, so every ClickCheckout is the same instance and
     * can be matched with is or by equality.
     */
    object ClickCheckout : CartEvent()

    object ClickGoToCart : CartEvent()

    object RefreshCart : CartEvent()

    object EnterDeleteMode : CartEvent()

    /**
     * The voucher defaults to null, so CartViewResumed() is valid and equals any other instance
     * built without a voucher.
     */
    data class CartViewResumed(
        val cartVoucher: CartVoucher? = null
    ) : CartEvent()

    /**
     * The event carries previousQuantity alongside the item, so a handler gets both the old and
     * the new quantity from one event.
     */
    data class ChangeCartItemQuantity(
        val cartItem: CartItem,
        val previousQuantity: Int,
        val position: Int
    ) : CartEvent()

    object ExitDeleteMode : CartEvent()

    object ClickDelete : CartEvent()

    data class CartMenuCreated(val isInEditMode : Boolean) : CartEvent()

    data class ProcessSelectedQualifiedPromotion(val qualifiedItem: QualifiedItem) : CartEvent()

    data class ConfirmChangeQualifiedItemQuantity(
        val cartItemWithUpdatedQuantity: CartItem,
        val position: Int
    ) : CartEvent()

    /**
     * Both fields default to null, so ClickApplyVoucher() with no arguments is a valid event.
     */
    data class ClickApplyVoucher(
        val projectId: String? = null,
        val presentVoucherCode: String? = null
    ) : CartEvent()

    object ResetToolbar : CartEvent()

    object ConfirmRemoveItems : CartEvent()

    object ConfirmPromotionQualifierWarning : CartEvent()

    object AcceptQualifiedPromotion : CartEvent()

    object DeclineQualifiedPromotion : CartEvent()

}
