/*
 * Debounced click handler that sends UpgradeEvent.ClearUpgrades to the fragment's editor view
 * model through processUpgradeAction, once for each click that passes the debounce.
 */
package app.ui.listeners

import android.view.View
import com.ixritra.android.module.advancededitor.upgradablecomponent.ProductUpgradesFragment
import com.ixritra.android.shared.DebounceClickListener
import app.editor.state.UpgradeEvent

class ProductUpgradesBackListener(
    val fragment: ProductUpgradesFragment
) : DebounceClickListener() {
    override fun onDebouncedClick(view: View) {
        fragment.editorViewModel.processUpgradeAction(UpgradeEvent.ClearUpgrades)
    }
}
