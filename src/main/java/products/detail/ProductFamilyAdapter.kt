/*
 * Lists product families as cells showing a name, a thumbnail of the first image loaded by
 * ImageLoader, and a ribbon for families flagged as new. Each bind attaches a
 * FamilyDebounceClickListener, which reads the public listener back from this adapter to report
 * the family.
 */
package products.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProductCellBinding
import app.util2.ImageLoader
import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.ixritra.android.R

class ProductFamilyAdapter(
    private val productFamilies: List<ProductFamilyEntity>,
    val listener: FamilyClickListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = productFamilies.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns ProductFamilyViewHolder.
        val familyHolder = holder as ProductFamilyViewHolder
        val family = productFamilies[position]
        familyHolder.binding.apply {

            // Show ribbon for families flagged as new
            ribbonNewView.visibility = if (family.isNew) View.VISIBLE else View.GONE
            productTextView.setText(family.displayName)

            // Load image
            if (!family.images.isNullOrEmpty()) {
                // Only the first image is loaded. Null or empty images get the placeholder
                // drawable in the else branch.
                val imgUrl = family.images!!.first()
                ImageLoader.loadImage(productImageView as ImageView, productImageView.context,
                    imgUrl, false, R.drawable.img_placeholder_products)
            } else {
                (productImageView as ImageView).setImageResource(R.drawable.img_placeholder_products)
            }

            // A new listener is set on every bind, so a recycled cell reports the family now at
            // this position rather than an earlier one.
            rootView.setOnClickListener(
                FamilyDebounceClickListener(this@ProductFamilyAdapter, familyHolder.binding, family)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ProductCellBinding.inflate(LayoutInflater.from(parent.context), parent)
        return ProductFamilyViewHolder(binding)
    }

    inner class ProductFamilyViewHolder(val binding: ProductCellBinding)
        : RecyclerView.ViewHolder(binding.rootView)

    interface FamilyClickListener {
        fun onFamilyClicked(layout: RelativeLayout, productFamily: ProductFamilyEntity)
    }
}
