/*
 * Forwards a tap on one attribute row to the adapter's listener, together with the adapter's
 * current selectedKey and that row's attributes.
 */
package app.editor.upgrade

import android.view.View
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.shared.DebounceClickListener

class AttributeClickListener(
        val adapter: UpgradeableComponentAdapter,
        val attributes: UpgradeableComponent.UpgradeableComponentAttributes
) : DebounceClickListener(0) {

    override fun onDebouncedClick(v: View) {
        // selectedKey is read when the tap happens, not when the row was bound, so the listener
        // gets whatever key the adapter holds at that moment.
        adapter.listener.onAttributeSelected(adapter.selectedKey, attributes)
    }

}
