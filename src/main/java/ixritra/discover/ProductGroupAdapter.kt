/*
 * Lists product groups, each row showing a title above a nested, sideways-scrolling grid of its
 * product families. A tap on a family goes from ProductFamilyClickHandler to
 * ProductFamilyForwarder, and then to this adapter's listener. The nested lists share one view
 * pool.
 */
package ixritra.discover

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.data.model.ProductGroupMenu
import app.databinding.SwitchableRootBinding
import com.ixritra.android.data.room.model.ProductFamilyEntity as ProductFamily
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class ProductGroupAdapter(
    var productGroupMenus: List<ProductGroupMenu>,
    val listener: ProductFamilySelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ProductGroupViewHolder(val binding: SwitchableRootBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * One pool across all group rows lets nested lists reuse family cells that other rows let go.
     */
    val recycledViewPool = RecyclerView.RecycledViewPool()

    interface ProductFamilySelectListener {
        fun onProductFamilySelected(productFamily: ProductFamily)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_discover_group, parent, false)
        // data is the group's title and view its product list.
        return ProductGroupViewHolder(
            SwitchableRootBinding(
                view as ConstraintLayout,
                view.findViewById<TextView>(R.id.discoverTitleTextView),
                view.findViewById<RecyclerView>(R.id.groupProductsRecyclerView),
                0
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ProductGroupViewHolder

        val productGroupMenu = this.productGroupMenus[position]
        // A null item list gives an empty row, and items without a family are dropped; three items
        // with one null family give two cells.
        val productFamilies = productGroupMenu.groupMenuItems?.mapNotNull { it.productFamily } ?: emptyList()

        // A new family adapter is built on every bind from the group's current items.
        val clickListener = ProductFamilyForwarder(this)
        val productAdapter = ProductFamilyAdapter(productFamilies, clickListener)

        holder.binding.run {
            val groupProductsRecyclerView = view as RecyclerView
            groupProductsRecyclerView.setRecycledViewPool(recycledViewPool)
            groupProductsRecyclerView.adapter = productAdapter
            // Two spans with HORIZONTAL orientation give two rows that scroll sideways; five
            // families fill three columns.
            groupProductsRecyclerView.layoutManager =
                GridLayoutManager(root.context, 2, GridLayoutManager.HORIZONTAL, false)
            (data as TextView).text = productGroupMenu.title
        }
    }

    override fun getItemCount(): Int {
        return productGroupMenus.size
    }
}
