/*
 * Shows product sizes grouped into sections: one outer row per key of sizesByHeader, each with an
 * optional header title and a nested RecyclerView of that key's sizes. Each section holder owns a
 * ProductSizeCellAdapter built with the country, currency, locale and click listener given here.
 * Every nested list shares one RecycledViewPool. The caller sets sizesByHeader and
 * promotionVoucher and must notify the adapter itself, since neither setter does.
 */
package products.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MultiLayoutBinding
import ci.ProductSizeEntity
import com.ixritra.android.R
import com.ixritra.android.data.model.PromotionVoucher
import views.ViewFinder

class ProductSizeAdapter(
    private val countryCode: String,
    private val currency: String,
    private val locale: Long,
    private val cellClickListener: ProductSizeCellAdapter.OnProductSizeClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var promotionVoucher: PromotionVoucher? = null
    /**
     * Row order follows this map's key iteration order, which for a HashMap is not insertion
     * order.
     */
    var sizesByHeader: Map<String?, List<ProductSizeEntity>> = hashMapOf()
    /**
     * Shared by every nested RecyclerView, so cells that scroll out of one section can be reused
     * in another.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun getItemCount() : Int {
        return sizesByHeader.keys.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The key list is rebuilt on each bind, so a position maps to the key at that index in the
        // map's current iteration order.
        val header = sizesByHeader.keys.toList()[position]
        // Map lookup returns a nullable list, and a missing list becomes an empty list below.
        val sizeList = sizesByHeader[header]

        when (holder) {
            is SizeSectionViewHolder -> {
                // An empty header hides the section title
                if (header != "") {
                    (holder.binding.secondaryView as TextView).visibility = View.VISIBLE
                    // A null key also takes this branch, with null as the text.
                    holder.binding.secondaryView.text = header
                } else {
                    (holder.binding.secondaryView as TextView).visibility = View.GONE
                }
                holder.adapter.productSizes = sizeList ?: listOf()
                holder.adapter.notifyDataSetChanged()
                // When promotionVoucher is null, the nested adapter keeps whatever voucher it
                // already has.
                promotionVoucher?.let {
                    holder.adapter.promotionVoucher = it
                    holder.adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_product_size_list, parent, false)
        // Bind the required child views, remembering which one is looked up
        var missingId = R.id.headerTitle
        val headerTitle = ViewFinder.findChildView(R.id.headerTitle, rootView) as TextView?
        if (headerTitle != null) {
            missingId = R.id.nestedRecyclerView
            val nestedRecyclerView = ViewFinder.findChildView(R.id.nestedRecyclerView, rootView) as RecyclerView?
            if (nestedRecyclerView != null) {
                val layout = rootView as LinearLayout
                val binding = MultiLayoutBinding(layout, headerTitle, nestedRecyclerView, 3)

                val holder = SizeSectionViewHolder(binding, countryCode, currency, locale, cellClickListener)
                // The nested list is configured once per holder here, not on each bind.
                when (val view = holder.binding.tertiaryView) {
                    is RecyclerView -> {
                        view.setHasFixedSize(true)
                        view.layoutManager = LinearLayoutManager(view.context)
                        view.setRecycledViewPool(viewPool)
                        view.adapter = holder.adapter
                    }
                }

                return holder
            }
        }
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    /**
     * This ViewHolder has another adapter, which lists the product sizes of its section.
     */
    inner class SizeSectionViewHolder(val binding: MultiLayoutBinding, countryCode: String, currency: String,
                                      locale: Long, productSizeListener: ProductSizeCellAdapter.OnProductSizeClickListener)
        : RecyclerView.ViewHolder(binding.root) {
        /**
         * Built with promotionVoucher as it is when the holder is created. Later changes reach
         * this adapter only through onBindViewHolder.
         */
        val adapter = ProductSizeCellAdapter(
            countryCode, currency, locale, productSizeListener, promotionVoucher)
    }
}
