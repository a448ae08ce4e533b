/*
 * Forwards a debounced tap on a product size row to the adapter's listener, with the size bound to
 * that row.
 */
package app.voucher

import android.view.View
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.shared.DebounceClickListener

class ProductSizeClickListener(
    val adapter: VoucherProductsAdapter,
    val productSize: ProductSize
) :
    DebounceClickListener(0) {
    override fun onDebouncedClick(view: View) {
        adapter.listener.onProductSizeClick(productSize = productSize)
    }
}
