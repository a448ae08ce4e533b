/*
 * Debounced click handler that calls onBackPressed on the given ProductUpgradesActivity, so it can
 * serve as a back button's click listener.
 */
package app.ui.listeners

import android.view.View
import com.ixritra.android.module.advancededitor.upgradablecomponent.ProductUpgradesActivity
import com.ixritra.android.shared.DebounceClickListener

class BackButtonListener(
    val activity: ProductUpgradesActivity
) : DebounceClickListener() {
    override fun onDebouncedClick(view: View) {
        activity.onBackPressed()
    }

}
