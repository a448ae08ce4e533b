/*
 * Binds a photo and its caption into an abstract photo cell and routes container clicks through an
 * ActionClickListener built from this holder, 3 and the photo. When a PhonePhoto's image is
 * unsupported, the click handler is removed and the status overlay is shown instead.
 */
package app.photopicker.action

import app.photopicker.action.PhotoPickerAdapter.OnPhotoClickListener
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ActionClickListener
import app.databinding.AbstractPhotoCellBinding
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo

internal class PhotoViewHolder<T : Photo>(
    private val itemBinding: AbstractPhotoCellBinding,
    listener: OnPhotoClickListener<T>
) : RecyclerView.ViewHolder(itemBinding.root) {

    @JvmField val listener = listener
    /**
     * Fetches the binding already attached to the root, which can be null; every use below is a
     * safe call.
     */
    private val boundBinding = DataBindingUtil.getBinding<AbstractPhotoCellBinding>(itemBinding.root)

    fun bind(photo: T, caption: String?) {
        boundBinding?.caption = caption
        boundBinding?.photo = photo

        // Assigned first so that the unsupported-image branch can clear it afterwards.
        itemBinding.photoContainer.setOnClickListener(ActionClickListener(this, 3, photo))

        if (photo is PhonePhoto) {
            // A null isImageSupported counts as unsupported, because only an explicit true hides
            // the overlay.
            if (photo.isImageSupported == true) {
                itemBinding.imageStatusOverlay.visibility = View.GONE
            } else {
                itemBinding.photoContainer.setOnClickListener(null)
                itemBinding.imageStatusOverlay.visibility = View.VISIBLE
            }
        }

        boundBinding?.listener = listener
        // Forces the bindings to apply now, so a reused cell shows the new photo and caption at
        // once.
        boundBinding?.executePendingBindings()
    }

    companion object {
        val VIEW_TYPE_PHOTO = 0
    }
}
