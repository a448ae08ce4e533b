/*
 * Turns a tap on a product family cell into actions on the fragment's ProductsDetailViewModel.
 */
package products.detail

import android.widget.RelativeLayout
import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.ixritra.android.page.products.ProductsDetailViewModel

class FamilyClickBridge(
    private val fragment: ProductCategoryFragment
) : ProductFamilyAdapter.FamilyClickListener {
    override fun onFamilyClicked(layout: RelativeLayout, productFamily: ProductFamilyEntity) {
        // SelectProductFamily is sent first and ProductFamilyNone right after it on every click.
        // fragment.viewModel must already be set, which ProductCategoryFragment does in onCreate.
        fragment.viewModel.onProductFamilyAction(ProductsDetailViewModel.ProductFamilyAction.SelectProductFamily(productFamily))
        fragment.viewModel.onProductFamilyAction(ProductsDetailViewModel.ProductFamilyAction.ProductFamilyNone)
    }
}
