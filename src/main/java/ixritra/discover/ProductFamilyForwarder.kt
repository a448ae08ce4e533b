/*
 * Relays a family selection from a nested family adapter to the listener of the group adapter that
 * built it.
 */
package ixritra.discover

import com.ixritra.android.data.room.model.ProductFamilyEntity as ProductFamily

class ProductFamilyForwarder(val groupAdapter: ProductGroupAdapter) : ProductFamilyAdapter.ProductFamilyClickListener {
    override fun onProductFamilySelected(productFamily: ProductFamily) {
        groupAdapter.listener.onProductFamilySelected(productFamily)
    }
}
