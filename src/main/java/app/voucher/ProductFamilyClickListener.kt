/*
 * Forwards a debounced tap on a product family row to the adapter's listener, unpacking the stored
 * pair into its family and products arguments.
 */
package app.voucher

import android.view.View
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.VoucherProducts
import com.ixritra.android.shared.DebounceClickListener

class ProductFamilyClickListener(
    val adapter: VoucherProductsAdapter,
    val familyPair: Pair<ProductFamily, VoucherProducts>
) :
    DebounceClickListener(0) {
    override fun onDebouncedClick(view: View) {
        adapter.listener.onProductFamilyClick(familyPair.first, familyPair.second)
    }
}
