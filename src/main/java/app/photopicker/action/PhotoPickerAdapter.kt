/*
 * RecyclerView adapter that picks a cell layout by viewMode. "full_photo_view" uses the full cell
 * in a PhonePhotoViewHolder. Any other value, null included, uses the grid cell in a
 * PhotoViewHolder. The owner fills it through submitList. Each holder receives the click listener
 * when it is created and the label when it is bound.
 */
package app.photopicker.action

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.data.model.Photo
import app.databinding.AbstractPhotoCellBinding
import app.databinding.PhotoItemBinding

class PhotoPickerAdapter<T : Photo>(private val listener: OnPhotoClickListener<T>, private val viewMode: String?, private var label: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val photos: ArrayList<Photo> = ArrayList()
    interface OnPhotoClickListener<in T : Photo> : LifecycleOwner {
        fun onPhotoClicked(photo: T)
    }

    /**
     * The id is the photo's hashCode widened to Long; RecyclerView reads it only when stable ids
     * are enabled.
     */
    override fun getItemId(position: Int): Long {
        return photos[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val photo = photos[position]
        // This must use the same viewMode test as onCreateViewHolder; with as?, a holder of the
        // other type is left unbound instead of throwing.
        if (viewMode == "full_photo_view") {
            (holder as? PhonePhotoViewHolder<Photo>)?.bind(photo, label)
        } else {
            (holder as? PhotoViewHolder<Photo>)?.bind(photo, label)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return if (viewMode == "full_photo_view") {
            val inflater = LayoutInflater.from(parent.context)
            val binding: PhotoItemBinding = DataBindingUtil.inflate(inflater, R.layout.cell_photo_picker_full, parent, false)
            PhonePhotoViewHolder<T>(binding, listener)
        } else {
            val inflater = LayoutInflater.from(parent.context)
            val binding: AbstractPhotoCellBinding = DataBindingUtil.inflate(inflater, R.layout.cell_photo_picker, parent, false)
            PhotoViewHolder<T>(binding, listener)
        }
    }

    /** Replaces the shown photos with this list. */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<Photo>) {
        // The items are copied into the adapter's own list, so changes to the caller's list appear
        // only on the next submitList.
        photos.clear()
        photos.addAll(list)
        notifyDataSetChanged()
    }
}
