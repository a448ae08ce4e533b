/*
 * Shows one group's product families as cells with an image, a name and a "new" ribbon. Taps go
 * through ProductFamilyClickHandler to the listener passed in. ProductGroupAdapter uses this
 * listener to relay each tap outward.
 */
package ixritra.discover

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import databinding.ViewHolderProductFamilyBinding
import com.ixritra.android.data.room.model.ProductFamilyEntity as ProductFamily
import app.util2.ImageLoader

class ProductFamilyAdapter(
    val productFamilies: List<ProductFamily>,
    val listener: ProductFamilyClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ProductFamilyClickListener {
        fun onProductFamilySelected(
            productFamily: ProductFamily
        )
    }

    /**
     * The cell's group view is the holder's root and the target for taps.
     */
    inner class ProductFamilyViewHolder(val binding: ViewHolderProductFamilyBinding) : RecyclerView.ViewHolder(binding.group)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_discover_product, parent, false)
        return ProductFamilyViewHolder(ViewHolderProductFamilyBinding.bind(view))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This adapter creates only ProductFamilyViewHolder, so the cast holds for every holder it
        // binds.
        holder as ProductFamilyViewHolder

        val productFamily = productFamilies[position]
        holder.binding.run {
            // GONE rather than INVISIBLE frees the ribbon's space on recycled cells for families
            // that are not new.
            ribbonNew.visibility = if (productFamily.isNew) View.VISIBLE else View.GONE
            productTextView.text = productFamily.displayName
            productImageView.let { imageView ->
                imageView.context.let {
                    // Fall back to the first image of the list when no thumbnail is set
                    val url = productFamily.productFamilyThumbnail.let { image ->
                        if (image.isNullOrBlank()) productFamily.images?.firstOrNull() else image
                    }
                    // A null, empty or blank thumbnail with no images gives a null url here.
                    ImageLoader.loadImage(imageView, it, url)
                }
            }
            // A fresh handler is set on each bind so a recycled cell reports the family it now
            // shows.
            group.setOnClickListener(ProductFamilyClickHandler(this@ProductFamilyAdapter, productFamily))
        }
    }

    override fun getItemCount(): Int {
        return productFamilies.size
    }

}
