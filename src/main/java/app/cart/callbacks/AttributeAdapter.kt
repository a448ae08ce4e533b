/*
 * Shows a list of attribute names in a RecyclerView, one row per string, with each row inflated
 * from the cart attribute cell layout and bound by its position.
 */
package app.cart.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.CellAttributeCartBinding

class AttributeAdapter(private val attributeNames: List<String>) : RecyclerView.Adapter<AttributeAdapter.AttributeViewHolder>() {
    override fun getItemCount() = attributeNames.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AttributeViewHolder(
            CellAttributeCartBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: AttributeViewHolder, position: Int) {
        // The position always falls in 0 until getItemCount(), so indexing the list directly stays
        // in range.
        holder.binding.attributeName.text = attributeNames[position]
    }

    inner class AttributeViewHolder(val binding: CellAttributeCartBinding) : RecyclerView.ViewHolder(binding.root)
}
