/*
 * Debounced click handler that gives its attribute to the adapter listener's onAttributeDetail. It
 * does nothing while the adapter has no listener.
 */
package app.ui.listeners

import android.view.View
import com.ixritra.android.data.model.UpgradeableComponent.UpgradeableComponentAttributes
import com.ixritra.android.shared.DebounceClickListener

class AttributeClickListener(val adapter: AttributeAdapter, val attributes: UpgradeableComponentAttributes) : DebounceClickListener() {
    override fun onDebouncedClick(view: View) {
        adapter.listener?.onAttributeDetail(attributes)
    }
}
