/*
 * Shows PickerItem names in a RecyclerView, narrows the rows by a case-insensitive name prefix and
 * reports taps to clickListener. items holds the full list and is never changed here;
 * filteredItems is a copy that filterList rebuilds and onBindViewHolder reads by row position. The
 * selected item is matched by reference against items, so its row stays highlighted wherever
 * filtering moves it.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.data.model.PickerItem
import com.ixritra.android.databinding.CellPickerBinding

/**
 * selectedPosition indexes items, not the filtered rows; that item's row is highlighted. NO_POSITION
 * highlights none.
 */
class PickerAdapter(private val items: ArrayList<PickerItem>,
                    private val clickListener: OnItemClickListener,
                    private val selectedPosition: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: PickerItem)
    }

    private var filteredItems: ArrayList<PickerItem>

    init {
        filteredItems = ArrayList(items)
    }

    fun filterList(filterPattern: String) {
        // A null name is matched as an empty string, so it passes only an empty pattern, and an
        // empty pattern restores every item.
        filteredItems = ArrayList(items.asSequence()
                .filter { (it.name ?: "").startsWith(filterPattern, ignoreCase = true) }
                .toList())
        // The whole list is refreshed because any row may have appeared or disappeared.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PickerViewHolder.
        holder as PickerViewHolder
        val item = filteredItems[position]
        holder.binding.pickerTextView.text = item.name

        // getOrNull turns NO_POSITION or any out-of-range index into null, which matches no item.
        // === compares identity, so an equal but distinct item is not highlighted.
        val color = if (item === items.getOrNull(selectedPosition)) {
            ContextCompat.getColor(holder.binding.root.context, R.color.colorPrimaryDark)
        } else ContextCompat.getColor(holder.binding.root.context, R.color.transparent)

        holder.binding.root.setBackgroundColor(color)
        // The listener is set on every bind so that a recycled view reports the item it now shows.
        holder.binding.root.setOnClickListener { clickListener.onItemClick(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CellPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PickerViewHolder(binding)
    }

    inner class PickerViewHolder(val binding: CellPickerBinding) : RecyclerView.ViewHolder(binding.root)
}
