/*
 * Shows headers, product sizes and product families in one RecyclerView. getItemViewType maps each
 * entry's runtime type to a view type, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it and attaches a click listener that reports through the listener given
 * to the constructor. Assigning items calls no notify method, so the caller must refresh the
 * RecyclerView after changing the list.
 */
package app.voucher

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.VoucherProductBinding
import app.databinding.ViewPairBinding
import app.util2.ImageLoader
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.VoucherProducts

class VoucherProductsAdapter(val listener: OnItemClickListener) :
    RecyclerView.Adapter<VoucherProductsAdapter.BaseViewHolder>() {

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HeaderViewHolder(val binding: ViewPairBinding) : BaseViewHolder(binding.root)
    inner class ProductFamilyViewHolder(val binding: VoucherProductBinding) : BaseViewHolder(binding.root)
    inner class ProductSizeViewHolder(val binding: VoucherProductBinding) : BaseViewHolder(binding.root)

    interface OnItemClickListener {
        fun onProductSizeClick(productSize: ProductSize)
        fun onProductFamilyClick(productFamily: ProductFamily, productsInfo: VoucherProducts?)
    }

    /**
     * Entries are a String header, a ProductSize, or a Pair of ProductFamily and VoucherProducts;
     * any other type still gets view type 2 but matches no bind branch.
     */
    var items = listOf<Any>()

    override fun getItemViewType(position: Int): Int {
        return when {
            // Codes are 0 for a header, 1 for a size and 2 for everything else; onCreateViewHolder
            // must use the same numbers.
            items[position] is String -> 0
            items[position] is ProductSize -> 1
            else -> 2
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> HeaderViewHolder(ViewPairBinding.inflate(LayoutInflater.from(parent.context), parent))
            1 -> ProductSizeViewHolder(VoucherProductBinding.inflate(LayoutInflater.from(parent.context), parent))
            else -> ProductFamilyViewHolder(VoucherProductBinding.inflate(LayoutInflater.from(parent.context), parent))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The branch follows the item's type, which matches the holder made for its view type, so
        // each cast holds.
        when (val item = items[position]) {
            is String -> {
                (holder as HeaderViewHolder).run {
                    (binding.endView as TextView).text = item
                }
            }
            is ProductSize -> {
                (holder as ProductSizeViewHolder).run {
                    // Uses the first image's thumbUrl900, then that image's url, then an empty
                    // string when the list has no images.
                    val url = item.images.firstOrNull()?.thumbUrl900 ?: item.images.firstOrNull()?.url ?: ""

                    ImageLoader.loadImage(binding.productImageView, itemView.context, url)
                    (binding.messageTextView as TextView).text = item.displayName

                    // Binding sets a new listener, replacing the one from the holder's previous
                    // item, so a recycled row reports its current size.
                    itemView.setOnClickListener(ProductSizeClickListener(this@VoucherProductsAdapter, item))
                }
            }
            is Pair<*, *> -> {
                (holder as ProductFamilyViewHolder).run {
                    // Unchecked cast: every Pair in items must be a ProductFamily with its
                    // VoucherProducts, or the later field reads fail.
                    val item: Pair<ProductFamily, VoucherProducts> = item as Pair<ProductFamily, VoucherProducts>
                    // Family images are taken directly as URL strings, using the first one, or an
                    // empty string when there are none.
                    val url = item.first.images.firstOrNull() ?: ""
                    ImageLoader.loadImage(binding.productImageView, itemView.context, url)
                    (binding.messageTextView as TextView).text = item.second.description
                    itemView.setOnClickListener(ProductFamilyClickListener(this@VoucherProductsAdapter, item))
                }
            }
        }
    }
}
