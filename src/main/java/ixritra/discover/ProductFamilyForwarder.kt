package ixritra.discover

import product.ProductFamily

/**
 * Reads the group adapter's listener at click time, so it follows any listener that adapter holds
 * then.
 */
class ProductFamilyForwarder(val groupAdapter: ProductGroupAdapter) : ProductFamilyAdapter.ProductFamilyClickListener {
    override fun onProductFamilySelected(productFamily: ProductFamily) {
        groupAdapter.listener.onProductFamilySelected(productFamily)
    }
}
