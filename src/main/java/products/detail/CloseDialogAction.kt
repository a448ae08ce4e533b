/*
 * Dialog OK handler that finishes the product detail activity it was built with.
 */
package products.detail

import com.ixritra.android.page.products.ProductsDetailActivity
import com.ixritra.android.shared.CustomDialogFragment

class CloseDialogAction(
    private val activity: ProductsDetailActivity
) : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.finish()
    }
}
