/*
 * When okay is pressed on the quantity warning dialog, closes the dialog, restores the affected
 * cart row to its previous quantity, and redraws that row.
 */
package app.cart.callbacks

import app.cart.CartMessageState
import com.ixritra.android.page.cart.cartlist.CartFragment
import com.ixritra.android.shared.CustomDialogFragment

class QuantityChangeListener(
    private val fragment: CartFragment,
    private val quantityItem: CartMessageState.ShowQualifiedPromotionItemUpdateQuantityWarningDialog
): CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        with(fragment.cartListAdapter) {
            // The position must index cartItems, and the item is changed in place.
            cartItems[quantityItem.position].quantity = quantityItem.previousQuantity
            notifyItemChanged(quantityItem.position)
        }
    }
}
