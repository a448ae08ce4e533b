/*
 * Lists partner categories in a RecyclerView, one product cell per category showing its display
 * name and image, with a placeholder drawable passed to loadImage. Clicks reach the
 * CellClickListener given at construction through a CategoryClickListener made on each bind.
 * Whoever replaces categories must also notify the adapter, since assigning the list does not.
 */
package app.partner

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.data.model.PartnerCategory
import app.databinding.ProductCellBinding
import app.util2.loadImage

class PartnerCategoryAdapter(val cellClickListener: CellClickListener) : RecyclerView.Adapter<PartnerCategoryAdapter.CategoryViewHolder>(){

    var categories: List<PartnerCategory> = emptyList()

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        val b = holder.binding
        b.productTextView.text = category.displayName
        (b.productImageView as ImageView).loadImage(url = category.image, drawable = R.drawable.img_placeholder_products)
        (b.rootView).setOnClickListener(CategoryClickListener(this, category))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(ProductCellBinding.inflate(LayoutInflater.from(parent.context), parent))
    }

    override fun getItemCount(): Int = categories.size

    inner class CategoryViewHolder(val binding: ProductCellBinding): RecyclerView.ViewHolder(binding.rootView)

    interface CellClickListener {
        fun onCategoryClick(product: PartnerCategory)
    }
}
