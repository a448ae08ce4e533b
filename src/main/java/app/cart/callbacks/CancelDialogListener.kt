/*
 * On selection, closes the dialog first and then tells the cart view model the dialog was
 * dismissed.
 */
package app.cart.callbacks

import cart.CartViewAction
import com.ixritra.android.page.cart.cartlist.CartFragment
import com.ixritra.android.shared.CustomDialogFragment

class CancelDialogListener(private val fragment: CartFragment): CustomDialogFragment.SelectionListener {
    override fun onSelected(dialog: CustomDialogFragment) {
        dialog.dismiss()
        fragment.cartViewModel.processCartViewAction(CartViewAction.DialogDismissed)
    }
}
