/*
 * Adapts a mixed list in which String items are date headers holding epoch milliseconds and
 * PhonePhoto items are photo cells, picking each view type from the item's class. The
 * "full_photo_view" mode uses PhotoItemBinding with PhonePhotoViewHolder and stretches headers
 * across the staggered grid; any other mode uses AbstractPhotoCellBinding with PhotoViewHolder.
 * Header checkbox state is read from map under keyPrefix plus the date.
 */
package photopicker

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ixritra.android.R
import com.ixritra.android.data.model.PhonePhoto
import app.databinding.AbstractPhotoCellBinding
import app.databinding.BottomBarHolder
import app.databinding.PhotoItemBinding
import app.photopicker.action.PhonePhotoViewHolder
import app.photopicker.action.PhotoPickerAdapter as PhotoAdapter
import app.photopicker.action.PhotoViewHolder
import app.support.PhotoPickerDates
import java.util.Date

@SuppressLint("NotifyDataSetChanged")
class PhotoPickerAdapter(
    private val listener: PhotoAdapter.OnPhotoClickListener<PhonePhoto>,
    private val photoViewMode: String,
    val selectAllListener: DateSelectionListener,
    val map: LinkedHashMap<String, Boolean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Date headers are type 0; every other item is type 1, which the fragment's grid gives one
     * span.
     */
    companion object {
        /** Int value for the date view type */
        const val VIEW_TYPE_DATE = 0
    }

    /** The list of items to render in adapter */
    val items = ArrayList<Any>()

    /** Interface for handling the Date cell events */
    interface DateSelectionListener {
        fun onDateSelected(date: String)
        fun onDateDeselected(date: String)
    }

    override fun getItemCount(): Int = items.size
    /**
     * Prepended to each date string to form the key looked up in map.
     */
    var keyPrefix = ""

    /**
     * Get the respective item view type based on the content of the cell
     *
     * @param position This is the [Int] position of the current item
     * @return [Int] this is the value for the type of cell
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is String -> VIEW_TYPE_DATE
            else -> 1
        }

    /**
     * Dispatches on the item's class rather than the holder type, so items that are neither String
     * nor PhonePhoto are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when {
            item is String -> {
                val dateHolder = holder as DateViewHolder
                val date = item
                // Staggered grids have no span lookup, so full-span layout params make the header
                // cover both columns.
                if (photoViewMode == "full_photo_view") {
                    StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        isFullSpan = true
                        dateHolder.itemView.layoutParams = this
                    }
                }
                // The date string must be numeric milliseconds since the epoch, e.g. "0" gives the
                // epoch start; other text throws NumberFormatException.
                val formattedDate = Date(date.toLong())
                val binding = dateHolder.binding
                binding.dateText.text = PhotoPickerDates.formatDate(formattedDate)
                binding.dateCheckBox.apply {
                    // Clearing the recycled holder's old listener first stops the isChecked
                    // assignment below from reporting a change for a previously bound date.
                    setOnCheckedChangeListener(null)
                    // A date with no entry in map shows unchecked.
                    isChecked = map[keyPrefix + date] ?: false
                    // Taps on the overlay toggle the checkbox, so they reach the same change
                    // listener as direct checkbox taps.
                    binding.dateOverlay.setOnClickListener {
                        dateHolder.binding.dateCheckBox.toggle()
                    }
                    // Attached last so only changes after binding are reported, tied to this
                    // item's date.
                    setOnCheckedChangeListener(
                        DateCheckListener(
                            this@PhotoPickerAdapter,
                            date
                        )
                    )
                }
            }
            item is PhonePhoto -> {
                // Safe casts leave a holder of the other mode's type unbound instead of throwing.
                if (photoViewMode == "full_photo_view")
                    (holder as? PhonePhotoViewHolder<PhonePhoto>)?.bind(item, null)
                else (holder as? PhotoViewHolder<PhonePhoto>)?.bind(item, null)
            }
        }
    }

    /**
     * Type 0 inflates the date cell; any other type builds a photo cell whose binding and holder
     * depend on photoViewMode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_DATE -> {
                val binding = BottomBarHolder.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.cell_photo_picker_date_view, parent, false)
                )
                DateViewHolder(binding, listener)
            }
            else -> {
                if (photoViewMode == "full_photo_view") {
                    val binding = PhotoItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    PhonePhotoViewHolder(binding, listener)
                } else {
                    val binding = AbstractPhotoCellBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    PhotoViewHolder(binding, listener)
                }
            }
        }
    }

    inner class DateViewHolder(
        val binding: BottomBarHolder,
        listener: PhotoAdapter.OnPhotoClickListener<in PhonePhoto>,
    ) : RecyclerView.ViewHolder(binding.root)
}
