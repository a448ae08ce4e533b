/*
 * Debounced click handler for one product family cell. It forwards the click to the adapter's
 * listener with the cell's root, cast to RelativeLayout, and the family captured when the row was
 * bound.
 */
package products.detail

import android.view.View
import android.widget.RelativeLayout
import app.databinding.ProductCellBinding
import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.ixritra.android.shared.DebounceClickListener

class FamilyDebounceClickListener(
    private val adapter: ProductFamilyAdapter,
    private val binding: ProductCellBinding,
    private val productFamily: ProductFamilyEntity
): DebounceClickListener(0) {

    override fun onDebouncedClick(view: View) {
        adapter.listener.onFamilyClicked(binding.rootView as RelativeLayout, productFamily)
    }
}
