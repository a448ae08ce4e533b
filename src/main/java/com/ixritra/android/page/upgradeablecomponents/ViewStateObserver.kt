package com.ixritra.android.page.upgradeablecomponents

import android.app.Activity
import androidx.lifecycle.Observer
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.upgradeablecomponents.UpgradeableComponentViewModel.UpgradeableComponentsViewState

/**
 * Acts on the upgrade screen's state: once the project is in the cart the cart tab opens and the
 * screen closes with RESULT_OK; an error is shown in a dialog and the screen stays.
 */
class ViewStateObserver(
    private val activity: SelectUpgradeableComponentActivity
) : Observer<UpgradeableComponentsViewState> {

    override fun onChanged(value: UpgradeableComponentsViewState) {
        activity.dismissDialogIfShowing()
        when (value) {
            UpgradeableComponentsViewState.NAVIGATE_CART -> activity.run {
                setResult(Activity.RESULT_OK)
                startActivity(MainActivity.getStartIntent(this, 3))
                finish()
            }
            UpgradeableComponentsViewState.ERROR,
            UpgradeableComponentsViewState.PROJECT_IS_PURCHASED_ERROR -> activity.showErrorDialog(value.errorMessage)
        }
    }
}
