/*
 * On selection, closes the dialog and asks the cart view model to confirm the quantity change for
 * the qualified item. The request carries the updated cart item and its list position from the
 * warning state.
 */
package app.cart.callbacks

import app.cart.CartEvent as CartViewAction
import app.cart.CartMessageState
import com.ixritra.android.page.cart.cartlist.CartFragment
import com.ixritra.android.shared.CustomDialogFragment

class SaveQuantityListener(
        private val fragment: CartFragment,
        private val quantityItem: CartMessageState.ShowQualifiedPromotionItemUpdateQuantityWarningDialog
) : CustomDialogFragment.SelectionListener{
    override fun onSelected(dialog: CustomDialogFragment) {
        dialog.dismiss()
        fragment.cartViewModel.processCartViewAction(
            CartViewAction.ConfirmChangeQualifiedItemQuantity(
                quantityItem.cartItemWithUpdatedQuantity,
                quantityItem.position
            )
        )
    }
}
