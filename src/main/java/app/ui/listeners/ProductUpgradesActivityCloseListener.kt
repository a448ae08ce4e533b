/*
 * Dialog okay handler that sets RESULT_CANCELED on the ProductUpgradesActivity before finishing
 * it. Setting the result first means the caller receives a cancelled result.
 */
package app.ui.listeners

import android.app.Activity
import com.ixritra.android.module.advancededitor.upgradablecomponent.ProductUpgradesActivity
import com.ixritra.android.shared.CustomDialogFragment

class ProductUpgradesActivityCloseListener(
    val activity: ProductUpgradesActivity
) : CustomDialogFragment.OkayListener {

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
