/*
 * Reports a tap on a product family cell to the adapter's listener, through
 * DebounceClickListener's debounced callback.
 */
package ixritra.discover

import android.view.View
import com.ixritra.android.shared.DebounceClickListener
import com.ixritra.android.data.room.model.ProductFamilyEntity as ProductFamily

class ProductFamilyClickHandler(
    val adapter: ProductFamilyAdapter,
    val productFamily: ProductFamily
): DebounceClickListener(0) {
    override fun onDebouncedClick(view: View) {
        adapter.listener.onProductFamilySelected(productFamily)
    }
}
